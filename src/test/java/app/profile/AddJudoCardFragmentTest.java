package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.rewards.PaymentMethodListAdapter;

import com.ralvirex.premiumapp3.feed.DeletePaymentMethod;
import com.ralvirex.premiumapp3.feeddata.CreditCardData;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.ui.controls.FallDownToast;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import com.fenlalio.mobilepaymentssdk.StoreCardActivityTest.PostingWebView;
import com.judopay.judokit.android.ui.cardverification.components.JsonParsingJavaScriptInterface;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class AddJudoCardFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void judopayIsTheCardProvider() throws Exception {
        // Set before launch, so the signed-in app uses the JudoPay form; close() puts "Custom"
        // back.
        Start.Runner.SERVER.setPreference("CreditCardProvider", "JudoPay");
        controller = App.signedIn("demo@example.com", "Passw0rd!");
        activity = controller.get();
    }

    @After
    public void close() {
        // Resets the gateway to declining without 3-D Secure, the state the first test starts
        // from.
        Start.Runner.GATEWAY.approveCards(false);
        Start.Runner.GATEWAY.requireSecure3D(false);
        controller.pause().stop().destroy();
        Start.Runner.SERVER.setPreference("CreditCardProvider", "Custom");
    }

    private Fragment screen(String tag) throws InterruptedException {
        // A fragment's view is made after it is added, so both are awaited.
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private GetPaymentMethodsContent card(String lastFour) {
        Fragment wallet = activity.getSupportFragmentManager().findFragmentByTag("SelectPaymentFragment");
        // Null while the wallet is not shown, so card() can be polled.
        if (wallet == null || wallet.getView() == null) return null;
        RecyclerView list = wallet.getView().findViewById(R.id.paymentRecyclerView);
        // String.valueOf makes a null description "null" rather than throwing. Cards are matched
        // by their last four digits.
        return ((PaymentMethodListAdapter) list.getAdapter()).getPaymentMethods().stream().filter(c -> String.valueOf(c.description).endsWith(lastFour)).findFirst().orElse(null);
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        // Queued FallDownToast messages are not in any TextView yet, so they are read from the
        // queue.
        if (v instanceof FallDownToast) ((FallDownToast) v).getToastQueue().forEach(m -> out.add(String.valueOf(m.getMessage())));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private Fragment cardForm() throws InterruptedException {
        screen("CurrentLocationFragment").getView().findViewById(R.id.firstCard).performClick();
        RecyclerView drawer = activity.findViewById(R.id.leftDrawer);
        // The drawer fills in later; child 1 is the wallet entry.
        App.await(() -> drawer.getChildCount() > 1);
        drawer.getChildAt(1).performClick();
        View wallet = screen("SelectPaymentFragment").getView();
        List<GetPaymentMethodsContent> methods = ((PaymentMethodListAdapter) ((RecyclerView) wallet.findViewById(R.id.paymentRecyclerView)).getAdapter()).getPaymentMethods();
        // The add buttons are pressed only after the payment methods have loaded.
        App.await(() -> !methods.isEmpty());
        wallet.findViewById(R.id.selectPaymentAddPaymentBtn).performClick();
        wallet.findViewById(R.id.selectPaymentAddCardBtn).performClick();
        Fragment form = screen("AddJudoCardFragment");
        ((TextView) form.getView().findViewById(R.id.cardNumber)).setText("4976 0000 0000 3436");
        ((TextView) form.getView().findViewById(R.id.expiryDate)).setText("12/30");
        ((TextView) form.getView().findViewById(R.id.cvv)).setText("452");
        return form;
    }

    @Test
    public void aCardGoesThroughJudopayAndIsSavedByTheServerOnlyOnceTheGatewayApproves() throws Exception {
        Fragment form = cardForm();

        form.getView().findViewById(R.id.addCardConfirm).performClick();
        // The gateway is not approving yet, so the first attempt is declined, and the gateway must
        // not store the card.
        App.await(() -> texts(activity.getWindow().getDecorView(), new ArrayList<>()).contains("Card declined"));
        assertTrue(Start.Runner.GATEWAY.storedCards().stream().noneMatch(c -> c.pan.endsWith("3436")));

        Start.Runner.GATEWAY.approveCards(true);
        form.getView().findViewById(R.id.addCardConfirm).performClick();
        // The form closes only on success.
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag("AddJudoCardFragment") == null);
        App.await(() -> card("3436") != null);
        assertEquals(2, card("3436").getPaymentMethodType());
        assertEquals(CreditCardData.CardTypes.VISA, card("3436").getCreditCardDataCardType());
        // An expiry of "12/30" is read as year 2030.
        assertEquals(2030, card("3436").creditCardData.getCreditCardExpiryDate().get(java.util.Calendar.YEAR));

        // Deleted so the demo user's wallet is left as it was.
        DeletePaymentMethod.perform(card("3436").paymentMethod);
        App.await(() -> card("3436") == null);
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void withThreeDSecureTheCardIsSavedOnceTheIssuersPageAuthenticatesIt() throws Exception {
        Start.Runner.GATEWAY.approveCards(true);
        Start.Runner.GATEWAY.requireSecure3D(true);
        // Counted first, because the same card number may already be stored; the check below wants
        // exactly one more.
        long stored = Start.Runner.GATEWAY.storedCards().stream().filter(c -> c.pan.equals("4976000000003436")).count();
        cardForm().getView().findViewById(R.id.addCardConfirm).performClick();

        WebView web = screen("CardVerificationFragment").getView().findViewById(R.id.cardVerificationWebView);
        PostingWebView browser = Shadow.extract(web);
        // PostingWebView records the URL and data it was asked to post instead of loading them.
        App.await(() -> browser.postedUrl != null);
        String acs = PostingWebView.post(browser.postedUrl, new String(browser.postedData, StandardCharsets.UTF_8));
        // Matches the issuer page's auto-submit form exactly. If its markup changes, find fails
        // and the page is printed.
        Matcher submit = Pattern.compile("action=\"([^\"]+)\"><input type=\"hidden\" name=\"MD\" value=\"([^\"]+)\"/>"
                + "<input type=\"hidden\" name=\"PaRes\" value=\"([^\"]+)\"/><button type=\"submit\">Submit").matcher(acs);
        assertTrue(acs, submit.find());
        // The action attribute is HTML-escaped.
        String termUrl = submit.group(1).replace("&amp;", "&");
        // No real page loads, so the client callbacks are driven by hand in the order start, post,
        // finish.
        browser.getWebViewClient().onPageStarted(web, termUrl, null);
        String answer = PostingWebView.post(termUrl, "MD=" + URLEncoder.encode(submit.group(2), "UTF-8") + "&PaRes=" + URLEncoder.encode(submit.group(3), "UTF-8"));
        browser.getWebViewClient().onPageFinished(web, termUrl);
        // Finishing the page makes the client load a script calling parseJsonFromHtml, which is
        // then run with the unescaped answer.
        assertTrue(browser.getLastLoadedUrl().contains("window.JudoPay.parseJsonFromHtml"));
        ((JsonParsingJavaScriptInterface) browser.getJavascriptInterface("JudoPay")).parseJsonFromHtml(answer.replace("&quot;", "\""));

        App.await(() -> card("3436") != null);
        assertEquals(stored + 1, Start.Runner.GATEWAY.storedCards().stream().filter(c -> c.pan.equals("4976000000003436")).count());
        DeletePaymentMethod.perform(card("3436").paymentMethod);
        App.await(() -> card("3436") == null);
    }
}
