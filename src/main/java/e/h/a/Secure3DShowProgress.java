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
        activity.contentView.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.bottomSheetBehavior.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        activity.handler.setVisibility(View.GONE);
    }
}
