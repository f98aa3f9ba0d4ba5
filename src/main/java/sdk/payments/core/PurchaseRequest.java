/*
 * Builds a purchase call to the gateway from its public fields and reports the outcome through its
 * Callback. execute() turns the order, the cart and either a stored card token or raw card data
 * into ordered key/value pairs and passes them to send(). It calls IPCPurchaseWithToken when
 * cardToken is set and IPCPurchase otherwise. The reply arrives in onResponse and any failure in
 * reportError, and both go straight to callback.
 */
package sdk.payments.core;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PurchaseRequest extends GatewayRequest {

    public interface Callback {

        void onError(int responseStatus);

        void onSuccess(String transactionReference);
    }

    public String currency;
    public String purchaseCurrency;
    public String orderId;
    public String accountSettlement;
    public String cardToken;
    public String cardPan;
    public String embossName;
    public String expDate;
    public String cvc;
    public String eci;
    public String avv;
    public String xid;
    public final ArrayList<CartItem> cartItems = new ArrayList<>();
    public Callback callback;

    public void execute() {
        final List<Pair<String, String>> purchase = new ArrayList<>();
        try {
            purchase.add(new Pair<>("OrderID", orderId));
            purchase.add(new Pair<>("Currency", purchaseCurrency != null ? purchaseCurrency : currency));
            // Amounts are cast to float and printed with two decimals, so 12.5 gives "12.50".
            purchase.add(new Pair<>("Amount", SdkUtils.formatAmount((float) CartItem.total(cartItems))));
            purchase.add(new Pair<>("AccountSettlement", accountSettlement));
            purchase.add(new Pair<>("CartItems", String.valueOf(cartItems.size())));
            for (int i = 0; i < cartItems.size(); i++) {
                final CartItem item = cartItems.get(i);
                // Per-item keys are numbered from 1, so the first item gives Article_1,
                // Quantity_1, Price_1 and Amount_1, and CartItems carries the count.
                purchase.add(new Pair<>("Article_" + (i + 1), item.name));
                purchase.add(new Pair<>("Quantity_" + (i + 1), String.valueOf(item.quantity)));
                purchase.add(new Pair<>("Price_" + (i + 1), SdkUtils.formatAmount((float) item.price)));
                purchase.add(new Pair<>("Amount_" + (i + 1), SdkUtils.formatAmount((float) item.getAmount())));
            }
            if (cardToken != null) {
                purchase.add(new Pair<>("CardToken", cardToken));
            } else {
                // A null expDate, or one shorter than four characters, throws here; the catch
                // below reports STATUS_INVALID_PARAMS and nothing is sent.
                purchase.add(new Pair<>("CardData", cardData(cardPan, expDate.substring(2, 4), expDate.substring(0, 2), cvc)));
                purchase.add(new Pair<>("CardholderName", embossName));
                purchase.add(new Pair<>("ECI", eci));
                purchase.add(new Pair<>("AVV", avv));
                purchase.add(new Pair<>("XID", xid));
            }
        } catch (RuntimeException e) {
            reportError(STATUS_INVALID_PARAMS);
            return;
        }
        send(cardToken != null ? "IPCPurchaseWithToken" : "IPCPurchase", purchase);
    }

    @Override
    protected void onResponse(final JSONObject response) {
        // When IPC_Trnref is absent, optString gives an empty string, and that still goes to
        // onSuccess.
        callback.onSuccess(response.optString("IPC_Trnref"));
    }

    @Override
    public void reportError(final int status) {
        // callback must be set before execute, because both outcomes are delivered through it.
        callback.onError(status);
    }
}
