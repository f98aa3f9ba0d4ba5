package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import m.e0.d0;
import m.e0.p0;

public class ScaleFadeTransition extends p0 {
    @Override
    public Animator M(ViewGroup sceneRoot, View view, d0 startValues, d0 endValues) {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.9f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.9f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleY, scaleX, alpha);

        return animSet;
    }

    @Override
    public Animator N(ViewGroup sceneRoot, View view, d0 startValues, d0 endValues) {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.9f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.9f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleY, scaleX, alpha);

        return animSet;
    }
}
