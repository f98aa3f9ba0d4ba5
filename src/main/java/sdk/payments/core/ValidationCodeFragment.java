/*
 * A Runnable that hides the progress bar of the given PurchaseActivity; it touches views, so it
 * must run on the UI thread.
 */
package sdk.payments.core;

import android.view.View;

import com.fenlalio.mobilepaymentssdk.PurchaseActivity;

import e.h.a.ViewIds;

public class ValidationCodeFragment implements Runnable {

    public final PurchaseActivity activity;

    public ValidationCodeFragment(final PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(ViewIds.progress_bar).setVisibility(View.GONE);
    }
}
