/*
 * Transition that animates views entering or leaving a scene with scale and opacity together:
 * appearing views grow from 90% to full size while fading in, and disappearing ones shrink toward
 * 90% while fading out, with all three property animators run at once.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

public class ScaleFadeTransition extends Visibility {
    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.9f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.9f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleY, scaleX, alpha);

        return animSet;
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        // With a single target value each animator starts from the view's current scale or alpha,
        // so an interrupted appearance fades out from wherever it stopped.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.9f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.9f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleY, scaleX, alpha);

        return animSet;
    }
}
