package e.h.a;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.fenlalio.mobilepaymentssdk.Secure3DActivity;

public class Secure3DRevealWeb implements Runnable {

    public final Secure3DActivity activity;

    public Secure3DRevealWeb(Secure3DActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
        activity.bottomSheetBehavior.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.handler.setVisibility(View.VISIBLE);
        if (activity.pendingFadeIn) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(400);
            activity.webView.startAnimation(fadeIn);
            activity.pendingFadeIn = false;
        }
    }
}
