/*
 * Collects card details, or takes a saved card token, and submits a purchase for a cart and order
 * through the payments core. onCreate checks the launch extras and the Session, binds four input
 * fields and two buttons, and sends a token purchase at once when a card_token extra is present.
 * Otherwise the pay button validates the fields and starts a card-info request. A later result
 * with request code 1 feeds submitPayment, whose callback finishes the activity with a status
 * Intent.
 */
package com.fenlalio.mobilepaymentssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sdk.payments.core.SdkUtils;

import sdk.payments.core.CardInfoListener;
import sdk.payments.core.CardInfoRequest;
import sdk.payments.core.CartItem;
import sdk.payments.core.LayoutIds;
import sdk.payments.core.PurchaseRequest;
import sdk.payments.core.Session;
import e.h.a.StringIds;
import sdk.payments.core.TokenPurchaseCallback;
import sdk.payments.core.ValidationCodeFragment;
import e.h.a.ViewIds;

import java.util.ArrayList;

public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Card input fields, bound only after the extras check in onCreate passes; onClick validates
     * them and submitPayment reads their text.
     */
    public EditText panField;
    public EditText expDateField;
    public EditText cvcField;
    public EditText embossNameField;

    /**
     * Launch data from the Intent; cartItems and orderId must be non-null. cardToken selects the
     * token flow, and currency is not assigned in this class but is sent as the purchase currency
     * in submitPayment.
     */
    public ArrayList<CartItem> cartItems;
    public String orderId;
    public String cardToken;
    public String currency;
    public String accountSettlement;

    /**
     * Posts a ValidationCodeFragment built from the activity to the UI thread; both purchase
     * callbacks call this before finishing.
     */
    public static void hideProgress(final PurchaseActivity activity) {
        activity.runOnUiThread(new ValidationCodeFragment(activity));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_card_data);

        cartItems = getIntent().getParcelableArrayListExtra("cart_items");
        orderId = getIntent().getStringExtra("order_id");
        cardToken = getIntent().getStringExtra("card_token");
        accountSettlement = getIntent().getStringExtra("account_settlement");

        // Missing cart or order, or an uninitialized Session, finishes at once with status -6. The
        // result code is still RESULT_OK, so callers must read the status extra to tell failure
        // from success.
        if (cartItems == null || orderId == null || !Session.getInstance().isInitialized()) {
            final Intent intent = new Intent();
            intent.putExtra("status", -6);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }

        panField = findViewById(ViewIds.pan_edt);
        expDateField = findViewById(ViewIds.exp_date_edt);
        cvcField = findViewById(ViewIds.cvc_edt);
        embossNameField = findViewById(ViewIds.emboss_name_edt);

        SdkUtils.setupField(this, (TextView) findViewById(ViewIds.pan_title), panField,
                findViewById(ViewIds.pan_underline));
        SdkUtils.setupField(this, (TextView) findViewById(ViewIds.exp_date_title), expDateField,
                findViewById(ViewIds.exp_date_underline));
        SdkUtils.setupField(this, (TextView) findViewById(ViewIds.cvc_title), cvcField,
                findViewById(ViewIds.cvc_underline));
        SdkUtils.setupField(this, (TextView) findViewById(ViewIds.emboss_name_title), embossNameField,
                findViewById(ViewIds.emboss_name_underline));

        embossNameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        findViewById(ViewIds.custom_name_layout).setVisibility(View.GONE);

        findViewById(ViewIds.back_button).setOnClickListener(this);
        findViewById(ViewIds.pay_button).setOnClickListener(this);

        // 0 is the default when no logo extra was passed, so only a real resource id replaces the
        // toolbar title with the custom logo.
        final int customLogoResource = getIntent().getIntExtra("custom_logo_resource", 0);

        if (customLogoResource != 0) {
            findViewById(ViewIds.toolbar_title_text_view).setVisibility(View.GONE);
            ((ImageView) findViewById(ViewIds.custom_logo)).setImageResource(customLogoResource);
        }

        // Token flow: the form and pay button are hidden behind the progress bar, and a purchase
        // with only token, order, settlement and cart is sent at once, its reply going to
        // TokenPurchaseCallback.
        if (cardToken != null) {
            findViewById(ViewIds.pay_button).setVisibility(View.GONE);
            findViewById(ViewIds.activity_body).setVisibility(View.GONE);
            findViewById(ViewIds.progress_bar).setVisibility(View.VISIBLE);

            final PurchaseRequest payment = new PurchaseRequest();
            payment.currency = Session.getInstance().currency;
            payment.orderId = orderId;
            payment.cardToken = cardToken;
            payment.accountSettlement = accountSettlement;
            payment.cartItems.addAll(cartItems);
            payment.callback = new TokenPurchaseCallback(this);
            payment.execute();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with RESULT_OK carries avv, eci and xid, the same keys Secure3DActivity
        // puts in its result, and they go into the card purchase. Any other result code for
        // request 1 only posts the ValidationCodeFragment and leaves the activity open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            submitPayment(data.getStringExtra("avv"), data.getStringExtra("eci"),
                    data.getStringExtra("xid"));
        } else if (requestCode == 1) {
            runOnUiThread(new ValidationCodeFragment(this));
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == ViewIds.back_button) {
            super.onBackPressed();
        } else if (view.getId() == ViewIds.pay_button) {
            // Only lengths are checked (PAN at least 14, expiry exactly 4, CVC exactly 3, name
            // non-empty), and the else-if chain shows just the first failure: a 13-digit PAN shows
            // invalid_card_pan even if the CVC is also empty.
            boolean inputValid = true;

            if (panField.getText().toString().length() < 14) {
                inputValid = false;
                SdkUtils.showError(this,
                        getString(StringIds.invalid_card_pan));
            } else if (expDateField.getText().toString().length() != 4) {
                inputValid = false;
                SdkUtils.showError(this,
                        getString(StringIds.invalid_card_exp_date));
            } else if (cvcField.getText().toString().length() != 3) {
                inputValid = false;
                SdkUtils.showError(this,
                        getString(StringIds.invalid_card_cvc));
            } else if (embossNameField.getText().toString().length() == 0) {
                inputValid = false;
                SdkUtils.showError(this,
                        getString(StringIds.invalid_card_emboss_name));
            }

            if (inputValid) {
                // The card-info request carries only the PAN and the session currency;
                // CardInfoListener receives its reply.
                findViewById(ViewIds.progress_bar).setVisibility(View.VISIBLE);

                final CardInfoRequest request = new CardInfoRequest();
                request.currency = Session.getInstance().currency;
                request.cardPan = panField.getText().toString();
                request.listener = new CardInfoListener(this);
                request.execute();
            }
        }
    }

    /**
     * Sends the full card purchase, combining the entered card fields, the three values passed in,
     * and the order, settlement, currency and cart set earlier. The expiry goes out with its
     * halves swapped, so an entered 1226 is sent as 2612; the substrings need four characters,
     * which onClick checks. onSuccess adds tran_ref with status 0, and onError passes the server
     * status through. Both callbacks put it in a RESULT_OK Intent and finish.
     */
    public final void submitPayment(final String avv, final String eci, final String xid) {
        final PurchaseRequest payment = new PurchaseRequest();
        payment.currency = Session.getInstance().currency;
        payment.orderId = orderId;
        payment.accountSettlement = accountSettlement;
        payment.purchaseCurrency = currency;
        payment.cardPan = panField.getText().toString();
        payment.embossName = embossNameField.getText().toString();
        // swap the two halves of the entered expiry date
        payment.expDate = expDateField.getText().toString().substring(2, 4) +
                expDateField.getText().toString().substring(0, 2);
        payment.cvc = cvcField.getText().toString();
        payment.eci = eci;
        payment.avv = avv;
        payment.xid = xid;
        payment.cartItems.addAll(cartItems);
        payment.callback = new PurchaseRequest.Callback() {
            @Override
            public void onError(final int responseStatus) {
                hideProgress(PurchaseActivity.this);

                final Intent intent = new Intent();
                intent.putExtra("status", responseStatus);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onSuccess(final String transactionReference) {
                hideProgress(PurchaseActivity.this);

                final Intent intent = new Intent();
                intent.putExtra("tran_ref", transactionReference);
                intent.putExtra("status", 0);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
        payment.execute();
    }
}
