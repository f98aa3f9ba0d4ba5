/*
 * Runs the 3-D Secure step inside the activity's WebView. It enables JavaScript and DOM storage,
 * installs a client that watches page loads, then POSTs the encrypted card data and payment fields
 * to returnUrl. Each page start restarts a 30-second timeout, and each page finish cancels it;
 * pages outside returnUrl are revealed after 400 ms. When the page at returnUrl + "result"
 * finishes, its HTML is read out through JavaScript and handed to the activity's JsBridge on a new
 * thread. run drives the WebView, so it has to run on the UI thread.
 */
package e.h.a;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.payments.core.SdkUtils;
import sdk.payments.core.Session;
import com.fenlalio.mobilepaymentssdk.Secure3DActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Secure3DLoader implements Runnable {

    public final Secure3DActivity activity;
    public final String returnUrl;

    public Secure3DLoader(Secure3DActivity activity, String returnUrl) {
        this.activity = activity;
        this.returnUrl = returnUrl;
    }

    @Override
    public void run() {
        activity.webView.getSettings().setJavaScriptEnabled(true);
        activity.webView.getSettings().setDomStorageEnabled(true);
        // One bridge instance is created here and shared by every later result-page callback.
        final Secure3DActivity.JsBridge htmlHandler = activity.new JsBridge();

        activity.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Proceeds only while a timer is set; Secure3DTimeout sets it to null when it
                // fires, so a page finishing after the timeout is ignored, super call included.
                if (activity.timer != null) {
                    activity.cancelTimer();

                    // Exact, case-insensitive match: for a returnUrl R, only the page R + "result"
                    // is read.
                    if (url.equalsIgnoreCase(returnUrl + "result")) {
                        // The script returns the page markup wrapped in head tags as a JavaScript
                        // string, which evaluateJavascript delivers JSON-encoded, with surrounding
                        // quotes and escapes.
                        view.evaluateJavascript("'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>'", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (value == null) {
                                    return;
                                }
                                final String html;
                                try {
                                    // Wrapping the JSON string literal in brackets lets JSONArray
                                    // parse it, so getString(0) yields the unescaped text, e.g.
                                    // "\"<p>x</p>\"" becomes <p>x</p>.
                                    html = new JSONArray("[" + value + "]").getString(0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // processHTML therefore runs on a fresh worker thread, not on the
                                // UI thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        htmlHandler.processHTML(html);
                                    }
                                }).start();
                            }
                        });
                    }
                    // Pages under returnUrl stay hidden behind the progress view; any other page
                    // is shown 400 ms after it finishes, via a Handler bound to the UI thread this
                    // callback runs on.
                    if (!url.startsWith(returnUrl))
                        new Handler().postDelayed(new Secure3DRevealWeb(activity), 400L);
                    super.onPageFinished(view, url);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The old timer is cancelled before it is replaced, so a previous page's timeout
                // cannot fire during this load.
                activity.cancelTimer();
                activity.timer = new Timer();
                // 30 * 1000 = 30000 ms; if no page finishes in that time, Secure3DTimeout shows an
                // error and closes the activity.
                activity.timer.schedule(new Secure3DTimeout(activity), 30 * 1000);
                // Outside returnUrl the address is shown in urlText; once loading reaches
                // returnUrl, the progress view replaces the WebView.
                if (!url.startsWith(returnUrl)) {
                    activity.urlText.setText(url);
                } else {
                    activity.runOnUiThread(new Secure3DShowProgress(activity));
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the result URL itself; every other URL is
                // loaded explicitly in the same view, and true marks it handled.
                if (url.equalsIgnoreCase(returnUrl + "result")) {
                    return false;
                } else
                    view.loadUrl(url);
                return true;
            }

        });

        // Stays empty if building fails part-way, and whatever was built is still posted.
        String postData = "";
        try {
            JSONObject data = new JSONObject();
            data.put("pan", activity.cardPan);
            // expDate is read as four characters, month then year, e.g. "0526" gives exp_m "05"
            // and exp_y "26"; a shorter string throws StringIndexOutOfBoundsException, which the
            // catch below does not cover.
            data.put("exp_m", activity.expDate.substring(0, 2));
            data.put("exp_y", activity.expDate.substring(2, 4));
            // Only pan and expiry go through PanCipher; its output is URL-encoded with the
            // platform default charset, while every other field uses UTF-8.
            postData = "data="
                    + URLEncoder.encode(
                    PanCipher.getInstance()
                            .encrypt(data.toString()), Charset
                            .defaultCharset().name());
            postData += "&mid="
                    + URLEncoder.encode(activity.mid,
                    "UTF-8");
            postData += "&billing_descriptor="
                    + URLEncoder.encode(activity.billingDescriptor,
                    "UTF-8");
            postData += "&bin="
                    + URLEncoder.encode(activity.bin,
                    "UTF-8");
            postData += "&amount="
                    + URLEncoder.encode(SdkUtils.formatAmount(String
                            .valueOf(activity.amount)), "UTF-8");
            postData += "&currency="
                    + URLEncoder.encode(activity.currency,
                    "UTF-8");

            postData += "&wallet_id="
                    + URLEncoder.encode(activity.walletId,
                    "UTF-8");
            // source, version and channel are fixed values sent with every request.
            postData += "&source="
                    + URLEncoder.encode("2", "UTF-8");
            postData += "&sid="
                    + URLEncoder.encode(Session.getInstance()
                    .sessionId, "UTF-8");
            postData += "&version="
                    + URLEncoder.encode("1.3",
                    "UTF-8");
            postData += "&channel="
                    + URLEncoder.encode("1", "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // URLEncoder output is plain ASCII, so the default-charset bytes equal the encoded text.
        byte[] bytes = postData.getBytes();
        // Sends the form body as an HTTP POST to returnUrl, which triggers the page-load callbacks
        // above.
        activity.webView.postUrl(returnUrl, bytes);
    }

}
