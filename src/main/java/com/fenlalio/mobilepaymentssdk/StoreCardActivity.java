package com.fenlalio.mobilepaymentssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sdk.payments.core.LayoutIds;
import sdk.payments.core.SdkUtils;
import sdk.payments.core.Session;
import sdk.payments.core.StoreCardRequest;
import e.h.a.StoreCardCallback;
import e.h.a.StoreCardProgressHider;
import e.h.a.StringIds;
import e.h.a.ViewIds;

public class StoreCardActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText panField;
    public EditText expDateField;
    public EditText cvcField;
    public EditText embossNameField;
    public EditText customNameField;

    public float amount;
    public boolean withoutCustomName;
    public String responseCode;
    public StoreCardRequest request;

    public static Intent prepareResult(final StoreCardActivity activity) {
        activity.runOnUiThread(new StoreCardProgressHider(activity));

        final Intent intent = new Intent();
        final StoreCardRequest request = activity.request;
        if (request != null && request.cardToken != null) {
            intent.putExtra("card_token", request.cardToken);
            intent.putExtra("card_pan", request.maskedPan);
            intent.putExtra("exp_date", request.expDate);
            intent.putExtra("card_type", request.cardType);
            intent.putExtra("custom_name", request.customName);
        }
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_card_data);

        amount = getIntent().getFloatExtra("verification_amount", 0);
        withoutCustomName = getIntent().getBooleanExtra("without_custom_name", false);

        if (!Session.getInstance().isInitialized()) {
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
        customNameField = findViewById(ViewIds.custom_name_edt);

        SdkUtils.setupField(this, (TextView) findViewById(ViewIds.pan_title), panField,
                findViewById(ViewIds.pan_underline));
        SdkUtils.setupField(this, (TextView) findViewById(ViewIds.exp_date_title), expDateField,
                findViewById(ViewIds.exp_date_underline));
        SdkUtils.setupField(this, (TextView) findViewById(ViewIds.cvc_title), cvcField,
                findViewById(ViewIds.cvc_underline));
        SdkUtils.setupField(this, (TextView) findViewById(ViewIds.emboss_name_title), embossNameField,
                findViewById(ViewIds.emboss_name_underline));

        if (withoutCustomName) {
            embossNameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            findViewById(ViewIds.custom_name_layout).setVisibility(View.GONE);
        } else {
            SdkUtils.setupField(this, (TextView) findViewById(ViewIds.custom_name_title), customNameField,
                    findViewById(ViewIds.custom_name_underline));
            customNameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        ((TextView) findViewById(ViewIds.toolbar_title_text_view)).setText(getString(StringIds.store_card));
        ((TextView) findViewById(ViewIds.button_title)).setText(getString(StringIds.store_card));

        findViewById(ViewIds.back_button).setOnClickListener(this);
        findViewById(ViewIds.pay_button).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK && request != null) {
            submit(data.getStringExtra("avv"), data.getStringExtra("eci"), data.getStringExtra("xid"));
        } else if (requestCode == 1) {
            runOnUiThread(new StoreCardProgressHider(this));
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == ViewIds.back_button) {
            super.onBackPressed();
        } else if (view.getId() == ViewIds.pay_button) {
            String error = null;

            if (panField.getText().toString().length() < 14) {
                error = getString(StringIds.invalid_card_pan);
            } else if (expDateField.getText().toString().length() != 4) {
                error = getString(StringIds.invalid_card_exp_date);
            } else if (cvcField.getText().toString().length() != 3) {
                error = getString(StringIds.invalid_card_cvc);
            } else if (embossNameField.getText().toString().length() == 0) {
                error = getString(StringIds.invalid_card_emboss_name);
            } else if (!withoutCustomName && customNameField.getText().toString().length() == 0) {
                error = getString(StringIds.invalid_card_custom_name);
            }

            if (error != null) {
                SdkUtils.showError(this, error);
                return;
            }

            findViewById(ViewIds.progress_bar).setVisibility(View.VISIBLE);

            request = new StoreCardRequest();
            request.currency = Session.getInstance().currency;
            request.amount = amount;
            request.cardPan = panField.getText().toString();
            request.expDate = expDateField.getText().toString();
            request.cvc = cvcField.getText().toString();
            request.embossName = embossNameField.getText().toString();
            request.customName = withoutCustomName ? null : customNameField.getText().toString();
            request.listener = new StoreCardCallback(this);
            request.execute();
        }
    }

    public final void submit(final String avv, final String eci, final String xid) {
        request.submit(avv, eci, xid);
    }
}
