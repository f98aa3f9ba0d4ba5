/*
 * Stores a card with the gateway in two calls on one request object. execute sends the card's
 * first six digits, the amount and the currency as IPCCardInfo, and that reply goes to
 * onCardSubmit. The caller then calls submit with the avv, eci and xid values, which sends the
 * full card as IPCIAStoreCard. That reply fills cardToken, maskedPan and cardType before
 * onStoreStatus is called. The submitted flag tells onResponse which of the two replies it is
 * handling, so the two calls must not overlap.
 */
package sdk.payments.core;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreCardRequest extends GatewayRequest {

    public interface CardStoreListener {

        void onStoreStatus(int status);

        void onCardSubmit(String mid, String bin, String billingDescriptor, String walletId, String responseCode, boolean secure3D);
    }

    public String cardPan;
    public String expDate;
    public String cvc;
    public String embossName;
    public String customName;
    public String currency;
    public float amount;
    public CardStoreListener listener;

    public String cardToken;
    public String maskedPan;
    public String cardType;

    private boolean submitted;

    public void execute() {
        submitted = false;
        final List<Pair<String, String>> info = new ArrayList<>();
        // A PAN shorter than six digits is sent whole; a null cardPan throws here, because execute
        // has no catch.
        info.add(new Pair<>("CardBin", cardPan.substring(0, Math.min(6, cardPan.length()))));
        info.add(new Pair<>("Amount", SdkUtils.formatAmount(amount)));
        info.add(new Pair<>("Currency", currency));
        send("IPCCardInfo", info);
    }

    public void submit(final String avv, final String eci, final String xid) {
        submitted = true;
        final List<Pair<String, String>> store = new ArrayList<>();
        try {
            // A null or short expDate is caught below and reported as STATUS_INVALID_PARAMS, and
            // nothing is sent.
            store.add(new Pair<>("CardData", cardData(cardPan, expDate.substring(0, 2), expDate.substring(2, 4), cvc)));
        } catch (RuntimeException e) {
            reportError(STATUS_INVALID_PARAMS);
            return;
        }
        store.add(new Pair<>("CardholderName", embossName));
        store.add(new Pair<>("CardCustomName", customName));
        store.add(new Pair<>("Amount", SdkUtils.formatAmount(amount)));
        store.add(new Pair<>("Currency", currency));
        store.add(new Pair<>("ECI", eci));
        store.add(new Pair<>("AVV", avv));
        store.add(new Pair<>("XID", xid));
        send("IPCIAStoreCard", store);
    }

    @Override
    protected void onResponse(final JSONObject response) {
        if (!submitted) {
            listener.onCardSubmit(response.optString("MID"), response.optString("BIN"),
                    response.optString("BillingDescriptor"), response.optString("WalletID"),
                    response.optString("ResponseCode"), response.optBoolean("Secure3D"));
        } else {
            // A reply without CardToken leaves cardToken null and is reported as
            // STATUS_COMMUNICATION_ERROR, even though the call itself got a response.
            cardToken = response.optString("CardToken", null);
            maskedPan = response.optString("PAN", null);
            cardType = response.optString("CardType", null);
            listener.onStoreStatus(cardToken != null ? STATUS_SUCCESS : STATUS_COMMUNICATION_ERROR);
        }
    }

    @Override
    public void reportError(final int status) {
        listener.onStoreStatus(status);
    }
}
