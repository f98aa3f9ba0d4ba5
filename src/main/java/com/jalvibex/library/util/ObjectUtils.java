/*
 * Provides null-tolerant equality and a per-instance Activity key made of the class name and the
 * hex identity hash, such as "MainActivity@1a2b3c". Two live instances of one Activity class
 * therefore get different keys.
 */
package com.jalvibex.library.util;

import android.app.Activity;

public class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String getInstanceKey(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }
}
