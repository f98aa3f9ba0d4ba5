/*
 * Holds a refund's parameters and forwards the gateway's result to a RefundResultListener. On
 * success it passes on the reference, amount and currency from the response, and falls back to the
 * values set on the request when a key is absent.
 */
package sdk.payments.core;

import org.json.JSONObject;

public class RefundRequest extends GatewayRequest {

    public interface RefundResultListener {

        void onRefundSuccess(String tranRef, String amount, String currency);

        void onRefundError(int status);
    }

    public String transactionRef;
    public String amount;
    public String currency;
    public String orderId;
    public RefundResultListener callback;

    @Override
    protected void onResponse(final JSONObject response) {
        callback.onRefundSuccess(response.optString("IPC_Trnref", transactionRef),
                response.optString("Amount", amount), response.optString("Currency", currency));
    }

    @Override
    public void reportError(final int status) {
        callback.onRefundError(status);
    }
}
