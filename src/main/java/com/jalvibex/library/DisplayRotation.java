/*
 * Orientation categories, with a lookup from a context's current configuration.
 */
package com.jalvibex.library;

import android.content.Context;
import android.content.res.Configuration;

public enum DisplayRotation {
    Portrait,
    Landscape,
    Mixed;

    /**
     * A null context yields null. Every orientation other than landscape, including undefined,
     * maps to Portrait, so this method never returns Mixed.
     */
    public static DisplayRotation fromContext(Context context) {
        if (context == null) {
            return null;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Landscape
                : Portrait;
    }
}
