/*
 * Receives the outcome of a refund request and closes the refund screen with a result Intent. On
 * the UI thread it hides the progress indicator, then stores status 0 with amount, currency and
 * transaction reference on success, or only the reported status code on error, and finishes the
 * activity.
 */
package e.h.a;

import android.content.Intent;

import com.fenlalio.mobilepaymentssdk.RefundActivity;

import sdk.payments.core.RefundRequest;

public class RefundCallback implements RefundRequest.RefundResultListener {

    public final RefundActivity activity;

    public RefundCallback(RefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefundSuccess(String tranRef, String amount, String currency) {
        activity.runOnUiThread(new RefundProgressHider(activity));
        Intent intent = new Intent();

        intent.putExtra("amount", Float.valueOf(amount));
        intent.putExtra("currency", currency);
        intent.putExtra("tran_ref", tranRef);
        intent.putExtra("status", 0);
        activity.setResult(RefundActivity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onRefundError(int status) {
        activity.runOnUiThread(new RefundProgressHider(activity));
        Intent intent = new Intent();

        intent.putExtra("status", status);
        // Both outcomes report RESULT_OK, so the caller tells success from failure only by the
        // status extra.
        activity.setResult(RefundActivity.RESULT_OK, intent);
        activity.finish();
    }
}
