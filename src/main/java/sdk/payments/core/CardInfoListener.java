/*
 * Acts on the card information answer for a PurchaseActivity. Without 3-D Secure it submits the
 * payment at once, with an ECI derived from the response code. With it, it starts Secure3DActivity
 * under request code 1, passing the typed card number and expiry, the cart total, the session
 * currency and the gateway's card data. Errors hide the progress view and show a message.
 */
package sdk.payments.core;

import android.content.Intent;

import com.fenlalio.mobilepaymentssdk.PurchaseActivity;
import com.fenlalio.mobilepaymentssdk.Secure3DActivity;

import e.h.a.StringIds;

public class CardInfoListener {

    public final PurchaseActivity activity;

    public CardInfoListener(final PurchaseActivity activity) {
        this.activity = activity;
    }

    public void onCardInfo(final String mid, final String bin, final String billingDescriptor, final String walletId,
                           final String responseCode, final boolean secure3D) {
        if (!secure3D) {
            // "1" or "2", in any case, gives "00", and any other code gives "07".
            final String eci = responseCode.equalsIgnoreCase("1") || responseCode.equalsIgnoreCase("2") ? "00" : "07";
            activity.submitPayment("", eci, "");
        } else {
            final Intent intent = new Intent(activity, Secure3DActivity.class);
            intent.putExtra("card_pan", activity.panField.getText().toString());
            intent.putExtra("exp_date", activity.expDateField.getText().toString());
            intent.putExtra("amount", (float) CartItem.total(activity.cartItems));
            intent.putExtra("currency", Session.getInstance().currency);
            intent.putExtra("bin", bin);
            intent.putExtra("mid", mid);
            intent.putExtra("billing_descriptor", billingDescriptor);
            intent.putExtra("wallet_id", walletId);

            activity.startActivityForResult(intent, 1);
        }
    }

    public void onError(final int status) {
        PurchaseActivity.hideProgress(activity);
        // Status 1 or 2 reads as invalid card details; any other status, including the negative
        // GatewayRequest codes, shows the generic failure.
        SdkUtils.showError(activity, activity.getString(status == 1 || status == 2
                ? StringIds.invalid_card_details : StringIds.operation_failed));
    }
}
