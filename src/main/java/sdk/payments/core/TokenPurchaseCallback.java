/*
 * Ends a PurchaseActivity with the purchase outcome. Both paths hide the progress and finish with
 * RESULT_OK. The error path carries the error status; the success path carries the reference under
 * tran_ref with status 0. The caller must therefore read status, not the result code, to tell
 * success from failure.
 */
package sdk.payments.core;

import android.app.Activity;
import android.content.Intent;

import com.fenlalio.mobilepaymentssdk.PurchaseActivity;

public class TokenPurchaseCallback implements PurchaseRequest.Callback {

    public final PurchaseActivity activity;

    public TokenPurchaseCallback(final PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final int responseStatus) {
        PurchaseActivity.hideProgress(activity);

        final Intent intent = new Intent();
        intent.putExtra("status", responseStatus);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onSuccess(final String transactionReference) {
        PurchaseActivity.hideProgress(activity);

        final Intent intent = new Intent();
        intent.putExtra("tran_ref", transactionReference);
        intent.putExtra("status", 0);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
