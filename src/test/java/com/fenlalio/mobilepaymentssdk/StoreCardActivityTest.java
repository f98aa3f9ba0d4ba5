package com.fenlalio.mobilepaymentssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.rewards.PaymentMethodListAdapter;

import com.ralvirex.premiumapp3.feed.DeletePaymentMethod;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowActivity;

import e.h.a.ViewIds;
import sdk.payments.core.Session;
import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class StoreCardActivityTest {

    @Before
    public void initialize() {
        Session.getInstance().initialize("test-configuration-pack", "GBP", true);
    }

    @After
    public void declineAgain() {
        Start.Runner.GATEWAY.approveCards(false);
    }

    private static StoreCardActivity submitted(Intent start, String pan) {
        return submitted(Robolectric.buildActivity(StoreCardActivity.class, start).setup(), pan);
    }

    private static StoreCardActivity submitted(ActivityController<StoreCardActivity> controller, String pan) {
        StoreCardActivity activity = controller.get();

        activity.panField.setText(pan);
        activity.expDateField.setText("1230");
        activity.cvcField.setText("123");
        activity.embossNameField.setText("JANE DOE");
        activity.findViewById(ViewIds.pay_button).performClick();
        return activity;
    }

    private static Intent storeCard(Intent start, String pan) throws InterruptedException {
        StoreCardActivity activity = submitted(start, pan);

        App.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static Intent storeCard(String pan) throws InterruptedException {
        return storeCard(new Intent(ApplicationProvider.getApplicationContext(), StoreCardActivity.class)
                .putExtra("verification_amount", 1f)
                .putExtra("without_custom_name", true), pan);
    }

    @Test
    public void theGatewayDeclinesTheCardUntilATestApprovesIt() throws Exception {
        Intent result = storeCard("4111111111111111");

        assertEquals(-1, result.getIntExtra("status", 0));
        assertNull(result.getStringExtra("card_token"));
    }

    @Test
    public void anApprovedCardComesBackWithItsToken() throws Exception {
        Start.Runner.GATEWAY.approveCards(true);

        Intent result = storeCard("5555555555554444");

        assertEquals(0, result.getIntExtra("status", -1));
        String token = result.getStringExtra("card_token");
        assertTrue(Start.Runner.GATEWAY.storedCards().stream().anyMatch(c -> c.token.equals(token) && c.pan.equals("5555555555554444")));
        assertEquals("555555******4444", result.getStringExtra("card_pan"));
        assertEquals("1230", result.getStringExtra("exp_date"));
    }

    @Test
    public void aCardFailingTheLuhnCheckIsRefusedAsInvalid() throws Exception {
        Start.Runner.GATEWAY.approveCards(true);

        Intent result = storeCard("4111111111111112");

        assertEquals(2, result.getIntExtra("status", 0));
        assertTrue(Start.Runner.GATEWAY.storedCards().stream().noneMatch(c -> c.pan.equals("4111111111111112")));
    }

    /** The WebView of the 3-D Secure page records what the SDK posts to the gateway, as a browser would send it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        public volatile String postedUrl;
        public volatile byte[] postedData;

        /** Posts a form as the browser would and gives the page back. */
        public static String post(String url, String form) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedData = postData;
            postedUrl = url;
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void withThreeDSecureTheCardIsStoredOnceTheIssuersPageAuthenticatesIt() throws Exception {
        Start.Runner.GATEWAY.approveCards(true);
        Start.Runner.GATEWAY.requireSecure3D(true);
        try {
            StoreCardActivity store = submitted(new Intent(ApplicationProvider.getApplicationContext(), StoreCardActivity.class)
                    .putExtra("verification_amount", 1f).putExtra("without_custom_name", true), "4000056655665556");
            App.await(() -> shadowOf(store).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult challenge = shadowOf(store).getNextStartedActivityForResult();
            assertEquals(Secure3DActivity.class.getName(), challenge.intent.getComponent().getClassName());
            Secure3DActivity secure = Robolectric.buildActivity(Secure3DActivity.class, challenge.intent).setup().get();
            PostingWebView browser = Shadow.extract(secure.webView);
            App.await(() -> browser.postedUrl != null);

            String page = PostingWebView.post(browser.postedUrl, new String(browser.postedData, StandardCharsets.UTF_8));
            assertTrue(page.contains("400005******5556"));
            Matcher session = Pattern.compile("name=\"session\" value=\"([^\"]+)\"").matcher(page);
            assertTrue(session.find());
            String resultUrl = browser.postedUrl + "result";
            browser.getWebViewClient().onPageStarted(secure.webView, resultUrl, null);
            String result = PostingWebView.post(resultUrl, "session=" + session.group(1) + "&action=authenticate");
            browser.getWebViewClient().onPageFinished(secure.webView, resultUrl);
            String innerHtml = result.substring(result.indexOf("<html>") + 6, result.lastIndexOf("</html>")).replace("&quot;", "\"");
            browser.getLastEvaluatedJavascriptCallback().onReceiveValue(new Gson().toJson("<head>" + innerHtml + "</head>"));

            App.await(secure::isFinishing);
            shadowOf(store).receiveResult(challenge.intent, shadowOf(secure).getResultCode(), shadowOf(secure).getResultIntent());
            App.await(store::isFinishing);
            Intent stored = shadowOf(store).getResultIntent();
            assertEquals(0, stored.getIntExtra("status", -1));
            String token = stored.getStringExtra("card_token");
            assertTrue(Start.Runner.GATEWAY.storedCards().stream().anyMatch(c -> c.token.equals(token) && c.pan.equals("4000056655665556")));
        } finally {
            Start.Runner.GATEWAY.requireSecure3D(false);
        }
    }

    @Test
    public void aStoreScreenRecreatedDuringThreeDSecureShowsItsFormAgainWhenTheResultComesBack() throws Exception {
        Start.Runner.GATEWAY.approveCards(true);
        Start.Runner.GATEWAY.requireSecure3D(true);
        try {
            ActivityController<StoreCardActivity> controller = Robolectric.buildActivity(StoreCardActivity.class,
                    new Intent(ApplicationProvider.getApplicationContext(), StoreCardActivity.class)
                            .putExtra("verification_amount", 1f).putExtra("without_custom_name", true)).setup();
            StoreCardActivity store = submitted(controller, "4000056655665556");
            App.await(() -> shadowOf(store).peekNextStartedActivityForResult() != null);

            StoreCardActivity recreated = controller.recreate().get();
            recreated.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("avv", "AAAB").putExtra("eci", "05").putExtra("xid", "x1"));

            assertFalse(recreated.isFinishing());
            assertEquals(View.GONE, recreated.findViewById(ViewIds.progress_bar).getVisibility());
            assertEquals("4000056655665556", recreated.panField.getText().toString());
        } finally {
            Start.Runner.GATEWAY.requireSecure3D(false);
        }
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static Fragment screen(MainActivity activity, String tag) throws InterruptedException {
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static GetPaymentMethodsContent card(MainActivity activity, String lastFour) {
        Fragment wallet = activity.getSupportFragmentManager().findFragmentByTag("SelectPaymentFragment");
        if (wallet == null || wallet.getView() == null) return null;
        RecyclerView list = wallet.getView().findViewById(R.id.paymentRecyclerView);
        return ((PaymentMethodListAdapter) list.getAdapter()).getPaymentMethods().stream()
                .filter(c -> String.valueOf(c.description).endsWith(lastFour)).findFirst().orElse(null);
    }

    /** The wallet's add button starts the SDK's StoreCardActivity; its result goes back to MainActivity, which saves an approved card. */
    private static void addCardFromTheWallet(MainActivity activity, String pan) throws InterruptedException {
        View wallet = screen(activity, "SelectPaymentFragment").getView();
        List<GetPaymentMethodsContent> methods = ((PaymentMethodListAdapter) ((RecyclerView) wallet.findViewById(R.id.paymentRecyclerView)).getAdapter()).getPaymentMethods();
        App.await(() -> !methods.isEmpty());
        wallet.findViewById(R.id.selectPaymentAddPaymentBtn).performClick();
        wallet.findViewById(R.id.selectPaymentAddCardBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StoreCardActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
        assertEquals(1f, started.intent.getFloatExtra("verification_amount", 0), 0);
        Intent result = storeCard(started.intent, pan);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void aCardFromTheWalletIsStoredByTheGatewayThenSavedByTheServerOnceApproved() throws Exception {
        Start.Runner.SERVER.setPreference("CreditCardProvider", "myPOS");
        var controller = App.signedIn("demo@example.com", "Passw0rd!");
        try {
            MainActivity activity = controller.get();
            screen(activity, "CurrentLocationFragment").getView().findViewById(R.id.firstCard).performClick();
            RecyclerView drawer = activity.findViewById(R.id.leftDrawer);
            App.await(() -> drawer.getChildCount() > 1);
            drawer.getChildAt(1).performClick();

            addCardFromTheWallet(activity, "5105105105105100");
            App.await(() -> texts(activity.getWindow().getDecorView(), new ArrayList<>())
                    .contains(activity.getString(R.string.custom_credit_card_failed_to_add)));

            Start.Runner.GATEWAY.approveCards(true);
            addCardFromTheWallet(activity, "5105105105105100");
            App.await(() -> card(activity, "5100") != null);

            DeletePaymentMethod.perform(card(activity, "5100").paymentMethod);
            App.await(() -> card(activity, "5100") == null);
        } finally {
            controller.pause().stop().destroy();
            Start.Runner.SERVER.setPreference("CreditCardProvider", "Custom");
        }
    }
}
