/*
 * Asks the gateway for card information by sending IPCCardInfo with the card's leading digits and
 * the currency through GatewayRequest.send, and passes the answer or the error status to its
 * listener.
 */
package sdk.payments.core;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardInfoRequest extends GatewayRequest {

    public String cardPan;
    public String currency;
    public CardInfoListener listener;

    public void execute() {
        final List<Pair<String, String>> info = new ArrayList<>();
        // At most the first six digits are sent; a shorter number is sent whole.
        info.add(new Pair<>("CardBin", cardPan.substring(0, Math.min(6, cardPan.length()))));
        info.add(new Pair<>("Currency", currency));
        send("IPCCardInfo", info);
    }

    @Override
    protected void onResponse(final JSONObject response) {
        listener.onCardInfo(response.optString("MID"), response.optString("BIN"),
                response.optString("BillingDescriptor"), response.optString("WalletID"),
                response.optString("ResponseCode"), response.optBoolean("Secure3D"));
    }

    @Override
    public void reportError(final int status) {
        listener.onError(status);
    }
}
