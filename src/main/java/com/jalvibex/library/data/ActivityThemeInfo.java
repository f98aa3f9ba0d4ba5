/*
 * Carries two window theme flags of an activity: translucent and floating.
 */
package com.jalvibex.library.data;

public class ActivityThemeInfo {
    public boolean IsWindowTranslucent;
    public boolean IsWindowFloating;
}
