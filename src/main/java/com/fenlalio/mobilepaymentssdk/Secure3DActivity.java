/*
 * Loads a gateway page in a WebView and turns a JSON reply found in the page HTML into the
 * activity result. onCreate reads the card and payment extras and the views, then posts a
 * Secure3DLoader with the URL for the current mode. In JsBridge, processHTML pulls out the reply,
 * and finishWithResult returns the status with avv, eci and xid in a RESULT_OK Intent. onDestroy
 * stops loading and cancels the timer.
 */
package com.fenlalio.mobilepaymentssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sdk.payments.core.SdkUtils;

import sdk.payments.core.LayoutIds;
import sdk.payments.core.SdkConfig;
import e.h.a.Secure3DLoader;
import e.h.a.StringIds;
import e.h.a.ViewIds;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class Secure3DActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    public String walletId;
    public String billingDescriptor;
    public String cardPan;
    public String expDate;

    public String currency;
    public float amount;
    public String bin;
    public String mid;

    public WebView webView;
    public boolean isActive = true;
    public Timer timer;
    public ProgressBar progressBar;

    public LinearLayout titleBar;
    public ImageView logos;
    public TextView verifyingText;
    public TextView urlText;

    /**
     * Cancels and clears the timer; the null check and the reset make repeated calls harmless.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_browser_secure_3d);

        cardPan = getIntent().getStringExtra("card_pan");
        expDate = getIntent().getStringExtra("exp_date");
        // amount defaults to 1 when the extra is missing.
        amount = getIntent().getFloatExtra("amount", 1);
        currency = getIntent().getStringExtra("currency");
        bin = getIntent().getStringExtra("bin");
        mid = getIntent().getStringExtra("mid");
        billingDescriptor = getIntent().getStringExtra("billing_descriptor");
        walletId = getIntent().getStringExtra("wallet_id");

        webView = findViewById(ViewIds.web_view);
        progressBar = findViewById(ViewIds.web_view_progress_bar);
        verifyingText = findViewById(ViewIds.verifying_text);
        urlText = findViewById(ViewIds.url_text);
        logos = findViewById(ViewIds.logos);
        titleBar = findViewById(ViewIds.title_bar);

        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        // Test mode appends tdsgateway/ to SdkConfig.gatewayUrl(), and any other mode appends
        // tds/.
        final String paymentUrl = SdkConfig.isTestMode
                ? SdkConfig.gatewayUrl() + "tdsgateway/"
                : SdkConfig.gatewayUrl() + "tds/";

        runOnUiThread(new Secure3DLoader(this, paymentUrl));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any load still running when the activity goes away; the timer, if set, is
        // cancelled next.
        webView.stopLoading();

        if (timer != null) {
            cancelTimer();
        }
    }

    public class JsBridge {

        @JavascriptInterface
        public void processHTML(final String html) {
            try {
                // The JSON runs from the first '{' to the first '}', so the reply must be a flat
                // object: for <p>{"status":0}</p> it parses {"status":0}. A missing brace makes
                // substring throw, which the catch reports as operation_failed.
                final int startSignalIndex = html.indexOf("{");
                final int endSignalIndex = html.indexOf("}");
                final String jsonString = html.substring(startSignalIndex, endSignalIndex + 1);
                final JSONObject json = new JSONObject(jsonString);
                final int status = json.getInt("status");
                // A non-zero status shows invalid_card_details for 1 or 2 and operation_failed
                // otherwise, then finishes without setResult, so the caller receives
                // RESULT_CANCELED.
                if (status != 0) {
                    SdkUtils.showError(Secure3DActivity.this, getString(status == 1
                            || status == 2 ? StringIds.invalid_card_details
                            : StringIds.operation_failed));
                    finish();
                } else {
                    finishWithResult(status, json);
                }
            } catch (Exception e) {
                SdkUtils.showError(Secure3DActivity.this, getString(StringIds.operation_failed));
                finish();
            }
        }

        /**
         * Each value stays an empty string when its key is missing; avv is read from cavv first,
         * and from avv only when cavv is absent.
         */
        public final void finishWithResult(final int status, final JSONObject json) {
            String avv = "";
            String eci = "";
            String xid = "";

            try {
                avv = json.getString("cavv");
            } catch (JSONException e) {
                try {
                    avv = json.getString("avv");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

            try {
                eci = json.getString("eci");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                xid = json.getString("xid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final Intent intent = new Intent();
            intent.putExtra("status", status);
            intent.putExtra("avv", avv);
            intent.putExtra("eci", eci);
            intent.putExtra("xid", xid);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
