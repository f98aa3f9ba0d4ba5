/*
 * Swaps the waiting view for the WebView: it hides logos, progress bar and verifying text, and
 * shows the WebView and title bar.
 */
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
        activity.logos.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.verifyingText.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.titleBar.setVisibility(View.VISIBLE);
        // The fade-in plays only while isActive is true and then clears it, so later page loads
        // switch views without animating again.
        if (activity.isActive) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(400);
            activity.webView.startAnimation(fadeIn);
            activity.isActive = false;
        }
    }
}
