/*
 * Issues a refund for a completed transaction. onCreate reads the reference, amount and optional
 * order id from the launch Intent and rejects missing input. It then builds a RefundRequest with
 * an IPCRefund parameter list and puts it on the shared RequestQueue, and RefundCallback takes the
 * reply. The back button is the only interaction.
 */
package com.fenlalio.mobilepaymentssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sdk.payments.core.SdkUtils;

import sdk.payments.core.LayoutIds;
import e.h.a.RefundCallback;
import sdk.payments.core.RefundRequest;
import sdk.payments.core.RequestQueue;
import sdk.payments.core.Session;
import e.h.a.StringIds;
import e.h.a.ViewIds;

import java.util.ArrayList;

public class RefundActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_CODE = 0;

    public String transactionRef;
    public float amount;
    public String orderId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_blank);

        transactionRef = getIntent().getStringExtra("tran_ref");
        orderId = getIntent().getStringExtra("order_id");
        // A missing amount extra reads as 0, which the check below treats as invalid.
        amount = getIntent().getFloatExtra("amount", 0);

        findViewById(ViewIds.back_button).setOnClickListener(this);

        ((TextView) findViewById(ViewIds.toolbar_title_text_view))
                .setText(getString(StringIds.refund));

        // A missing reference, a zero amount or an uninitialized Session finishes with status -6
        // in a RESULT_OK Intent before any request is built.
        if (transactionRef == null || amount == 0 || !Session.getInstance().isInitialized()) {
            final Intent intent = new Intent();
            intent.putExtra("status", -6);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }

        findViewById(ViewIds.progress_bar).setVisibility(View.VISIBLE);

        final RefundRequest request = new RefundRequest();
        request.transactionRef = transactionRef;
        request.currency = Session.getInstance().currency;
        request.amount = SdkUtils.formatAmount(amount);
        request.orderId = orderId;
        request.callback = new RefundCallback(this);

        // reference, amount and currency are all required
        final boolean valid = request.transactionRef != null && !request.transactionRef.equalsIgnoreCase("")
                && request.amount != null && !request.amount.equalsIgnoreCase("")
                && request.currency != null && !request.currency.equalsIgnoreCase("");
        // This check runs on the request's formatted values, so an empty formatted amount or
        // currency still fails, and -3 is reported through the request rather than through the -6
        // path above.
        if (!valid) {
            request.reportError(-3);
        } else {
            // params is created before addDefaultParams runs, and the refund-specific pairs are
            // appended after that call; OrderID is added only when an order id was passed.
            request.params = new ArrayList<>();
            request.addDefaultParams();
            request.params.add(new Pair<>("IPCMethod", "IPCRefund"));
            request.params.add(new Pair<>("IPC_Trnref", request.transactionRef));
            request.params.add(new Pair<>("Amount", request.amount));
            request.params.add(new Pair<>("Currency", request.currency));
            if (request.orderId != null) {
                request.params.add(new Pair<>("OrderID", request.orderId));
            }
            RequestQueue.getInstance().enqueue(request);
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == ViewIds.back_button) {
            super.onBackPressed();
        }
    }
}
