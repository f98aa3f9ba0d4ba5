/*
 * Computes how long a ValueAnimator runs in all: the start delay plus one duration per play, or
 * Long.MAX_VALUE for infinite (negative) repeat counts.
 */
package com.jalvibex.library.util.gui;

import android.animation.ValueAnimator;

public class AnimatorUtils {
    private AnimatorUtils() {
    }

    public static long getTotalDuration(ValueAnimator animator) {
        long duration = animator.getStartDelay();
        int repeatCount = animator.getRepeatCount();
        if (repeatCount < 0) {
            return Long.MAX_VALUE;
        }
        // For example, a 100 ms delay, 300 ms duration and repeat count 2 give 100 + 300 × 3 =
        // 1000 ms.
        return duration + animator.getDuration() * (repeatCount + 1);
    }
}
