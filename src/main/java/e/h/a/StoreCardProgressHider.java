/*
 * Runnable for the UI thread that hides the store-card screen's progress bar, found by
 * ViewIds.progress_bar.
 */
package e.h.a;

import android.view.View;

import com.fenlalio.mobilepaymentssdk.StoreCardActivity;

public class StoreCardProgressHider implements Runnable {

    public final StoreCardActivity activity;

    public StoreCardProgressHider(StoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(ViewIds.progress_bar).setVisibility(View.GONE);
    }
}
