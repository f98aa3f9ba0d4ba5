/*
 * Reports whether the input method is currently accepting text.
 */
package com.jalvibex.library;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class InputMonitor {
    private final Context context;

    public InputMonitor(Context context) {
        this.context = context;
    }

    public boolean isActive() {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // False when the input method service is unavailable.
        return manager != null && manager.isAcceptingText();
    }
}
