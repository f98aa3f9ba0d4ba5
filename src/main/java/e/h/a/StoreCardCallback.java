/*
 * Handles the two stages of storing a card. A final status closes the screen with a result Intent
 * built by StoreCardActivity.prepareResult. A submitted card either completes at once, with a
 * two-digit status derived from the response code, or, when 3-D Secure is required, launches
 * Secure3DActivity with the card, amount and merchant fields.
 */
package e.h.a;

import android.content.Intent;

import com.fenlalio.mobilepaymentssdk.Secure3DActivity;
import com.fenlalio.mobilepaymentssdk.StoreCardActivity;

import sdk.payments.core.Session;
import sdk.payments.core.StoreCardRequest;

public class StoreCardCallback implements StoreCardRequest.CardStoreListener {

    public final StoreCardActivity activity;

    public StoreCardCallback(StoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStoreStatus(int status) {
        Intent intent = StoreCardActivity.prepareResult(activity);

        intent.putExtra("status", status);
        activity.setResult(StoreCardActivity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onCardSubmit(final String mid, final String bin, final String billingDesriptor, final String walletId, String responseCode, boolean secure3D) {
        // Saved on the activity first, because the check below reads it back from there.
        activity.responseCode = responseCode;

        if (!secure3D) {
            String commStatus;
            // Response code "1" or "2", in any case, maps to "00", and every other value maps to
            // "07", e.g. "3" gives "07"; a null responseCode throws here.
            if (responseCode.equalsIgnoreCase("2")
                    || activity.responseCode.equalsIgnoreCase("1")) {
                commStatus = "00";
            } else {
                commStatus = "07";
            }

            activity.submit("", commStatus, "");
        } else {
            Intent intent = new Intent(activity,
                    Secure3DActivity.class);
            // Card number and expiry are taken from the form fields as they stand now.
            intent.putExtra("card_pan",
                    activity.panField.getText().toString());
            intent.putExtra("exp_date",
                    activity.expDateField.getText().toString());
            intent.putExtra("amount", activity.amount);
            intent.putExtra("currency", Session.getInstance()
                    .currency);
            intent.putExtra("bin", bin);
            intent.putExtra("mid", mid);
            intent.putExtra("billing_descriptor", billingDesriptor);
            intent.putExtra("wallet_id", walletId);

            // Request code 1 identifies this launch when its result returns to the activity.
            activity.startActivityForResult(intent, 1);
        }
    }
}
