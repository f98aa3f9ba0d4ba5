/*
 * Reverse of Secure3DRevealWeb: shows logos, progress bar and verifying text and hides the WebView
 * and title bar. Secure3DLoader posts it once a page load starts under returnUrl.
 */
package e.h.a;

import android.view.View;

import com.fenlalio.mobilepaymentssdk.Secure3DActivity;

public class Secure3DShowProgress implements Runnable {

    public final Secure3DActivity activity;

    public Secure3DShowProgress(Secure3DActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.logos.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.verifyingText.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        activity.titleBar.setVisibility(View.GONE);
    }
}
