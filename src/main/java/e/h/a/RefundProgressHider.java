/*
 * Runnable for the UI thread that hides the refund screen's progress bar, found by its view id.
 */
package e.h.a;

import android.view.View;

import com.fenlalio.mobilepaymentssdk.RefundActivity;

public class RefundProgressHider implements Runnable {

    public final RefundActivity activity;

    public RefundProgressHider(RefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(ViewIds.progress_bar).setVisibility(View.GONE);
    }
}
