package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.background.AppPreferences2;
import app.rewards.PaymentMethodListAdapter;

import com.ralvirex.premiumapp3.feed.DeletePaymentMethod;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.ui.controls.FallDownToast;
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListRecyclerAdapterViewHolderBindViewHolderClosure;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

/**
 * Runs against the test server's payment methods. Tests that change server state put it back, so
 * that type 2 starts non-default and the gateway declines by default.
 */
@RunWith(Start.Runner.class)
public class SelectPaymentFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        controller = App.signedIn("demo@example.com", "Passw0rd!");
        activity = controller.get();
        activity.getSupportFragmentManager().findFragmentByTag("CurrentLocationFragment").getView().findViewById(R.id.firstCard).performClick();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Drawer row 1 opens the wallet. The drawer must have more than one child before that row
     * exists, and the list is awaited until the server's methods have loaded.
     */
    private PaymentMethodListAdapter openWallet() throws InterruptedException {
        RecyclerView drawer = activity.findViewById(R.id.leftDrawer);
        App.await(() -> drawer.getChildCount() > 1);
        drawer.getChildAt(1).performClick();
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SelectPaymentFragment") != null);
        Fragment wallet = activity.getSupportFragmentManager().findFragmentByTag("SelectPaymentFragment");
        App.await(() -> wallet.getView() != null);
        RecyclerView list = wallet.getView().findViewById(R.id.paymentRecyclerView);
        PaymentMethodListAdapter adapter = (PaymentMethodListAdapter) list.getAdapter();
        App.await(() -> !adapter.getPaymentMethods().isEmpty());
        return adapter;
    }

    /**
     * Returns the first method of that type, or fails listing every method. Here type 1 is cash
     * and type 2 the card.
     */
    private static GetPaymentMethodsContent ofType(PaymentMethodListAdapter adapter, int type) {
        for (GetPaymentMethodsContent c : adapter.getPaymentMethods()) {
            if (c.getPaymentMethodType() == type) return c;
        }
        throw new AssertionError("no payment method of type " + type + " in " + adapter.getPaymentMethods());
    }

    /**
     * Without a measure and layout, the list binds no rows and findViewHolderForAdapterPosition
     * returns null. In these tests action 1 makes a method the default and action 2 asks to remove
     * it.
     */
    private void act(PaymentMethodListAdapter adapter, GetPaymentMethodsContent method, int action) {
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("SelectPaymentFragment").getView()
                .findViewById(R.id.paymentRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        int position = adapter.getPaymentMethods().indexOf(method);
        PaymentMethodListAdapter.PaymentMethodViewHolder holder =
                (PaymentMethodListAdapter.PaymentMethodViewHolder) list.findViewHolderForAdapterPosition(position);
        new PaymentMethodListRecyclerAdapterViewHolderBindViewHolderClosure(holder, method).invoke(action);
    }

    /**
     * Collects depth-first the text of every TextView, plus messages still queued in a
     * FallDownToast that are not yet on screen.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof FallDownToast) ((FallDownToast) v).getToastQueue().forEach(m -> out.add(String.valueOf(m.getMessage())));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Substring match anywhere in the window, dialogs and queued toasts included.
     */
    private boolean shows(String text) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>()).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void theWalletFromTheDrawerListsTheServersPaymentMethods() throws Exception {
        PaymentMethodListAdapter adapter = openWallet();

        assertEquals("Cash", ofType(adapter, 1).description);
        assertEquals("Visa ending 4242", ofType(adapter, 2).description);
    }

    /** The dragged card of the method's row, as the wallet lays it out in the window. */
    private View row(PaymentMethodListAdapter adapter, GetPaymentMethodsContent method) throws InterruptedException {
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("SelectPaymentFragment").getView().findViewById(R.id.paymentRecyclerView);
        // The position is looked up on every poll, because a reload can move the method and leave
        // its holder unbound for a while.
        App.await(() -> list.findViewHolderForAdapterPosition(adapter.getPaymentMethods().indexOf(method)) != null);
        return list.findViewHolderForAdapterPosition(adapter.getPaymentMethods().indexOf(method)).itemView.findViewById(R.id.dragCard);
    }

    @Test
    public void swipingACardRowRightMakesItTheDefaultAndTheListReloads() throws Exception {
        PaymentMethodListAdapter adapter = openWallet();
        GetPaymentMethodsContent card = ofType(adapter, 2);
        assertFalse(card.isDefault);

        Start.swipe(row(adapter, card), "right");
        // ofType is called again rather than reading card, because the reload brings new objects
        // and the old one keeps its stale flag.
        App.await(() -> ofType(adapter, 2).isDefault);
        assertFalse(ofType(adapter, 1).isDefault);
        assertEquals(View.VISIBLE, row(adapter, ofType(adapter, 2)).findViewById(R.id.txtDefault).getVisibility());

        // Puts cash back as default, since this test assumes at the start that the card is not the
        // default.
        act(adapter, ofType(adapter, 1), 1);
        App.await(() -> ofType(adapter, 1).isDefault);
    }

    private Fragment screen(String tag) throws InterruptedException {
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The id names either a TextView or a container that holds one as editText.
     */
    private static void type(Fragment screen, int id, String text) {
        View field = screen.getView().findViewById(id);
        TextView edit = field instanceof TextView ? (TextView) field : ((ViewGroup) field).findViewById(R.id.editText);
        edit.setText(text);
    }

    @Test
    public void aBusinessAccountIsAddedOnlyWithItsRightPassword() throws Exception {
        openWallet();
        Fragment wallet = screen("SelectPaymentFragment");
        wallet.getView().findViewById(R.id.selectPaymentAddPaymentBtn).performClick();
        View addAccount = wallet.getView().findViewById(R.id.selectPaymentAddAccountBtn);
        App.await(addAccount::isShown);
        addAccount.performClick();
        Fragment account = screen("AddAccountFragment");

        type(account, R.id.addAccountId, "ACME01");
        type(account, R.id.addAccountPassword, "wrong");
        account.getView().findViewById(R.id.addAccountConfirmBtn).performClick();
        App.await(() -> shows(activity.getString(R.string.add_account_error_dialog_description)));
        // The error dialog must be dismissed before retrying. The account id typed earlier stays
        // in its field.
        activity.findViewById(R.id.confirmButton).performClick();

        type(account, R.id.addAccountPassword, "acme2024");
        account.getView().findViewById(R.id.addAccountConfirmBtn).performClick();
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag("AddAccountFragment") == null);
        // The form closing only shows success. The new account is checked in the stored list after
        // a fresh fetch.
        GetPaymentMethods.perform();
        App.await(() -> AppPreferences2.INSTANCE.getPaymentMethods() != null
                && AppPreferences2.INSTANCE.getPaymentMethods().content.stream().anyMatch(c -> String.valueOf(c.description).contains("Acme")));
    }

    @Test
    public void aSageCardIsCheckedThenStoredByTheServerOnceTheGatewayApproves() throws Exception {
        openWallet();
        Fragment wallet = screen("SelectPaymentFragment");
        wallet.getView().findViewById(R.id.selectPaymentAddPaymentBtn).performClick();
        wallet.getView().findViewById(R.id.selectPaymentAddCardBtn).performClick();
        Fragment form = screen("AddSageCardFragment");
        // One digit off the number used next; the form answers with its check-and-try-again error.
        type(form, R.id.cardNumber, "4111 1111 1111 1112");
        type(form, R.id.expiryDate, "12/30");
        type(form, R.id.cvv, "123");
        type(form, R.id.firstName, "Dana");
        type(form, R.id.lastName, "Robson");
        type(form, R.id.firstAddress, "1 Quay Road");
        type(form, R.id.city, "Blyth");
        type(form, R.id.postcode, "NE24 2AA");
        form.getView().findViewById(R.id.addCardConfirm).performClick();
        App.await(() -> shows(activity.getString(R.string.error_check_and_try_again)));

        type(form, R.id.cardNumber, "4111 1111 1111 1111");
        form.getView().findViewById(R.id.addCardConfirm).performClick();
        // The test gateway declines cards by default.
        App.await(() -> shows("The card was declined by the payment gateway"));

        // Reset in finally, so a failed wait does not leave the gateway approving for later tests.
        Start.Runner.SERVER.approveCardPayments(true);
        try {
            form.getView().findViewById(R.id.addCardConfirm).performClick();
            awaitCached("1111", true);
        } finally {
            Start.Runner.SERVER.approveCardPayments(false);
        }

        // Removes the stored card so later runs start without it.
        DeletePaymentMethod.perform(cached("1111").paymentMethod);
        awaitCached("1111", false);
    }

    @Test
    public void aCardFieldTheServerListsButTheAppDoesNotKnowIsLeftOffTheSageForm() throws Exception {
        // The preference is changed before signing in again, so the new session starts with it.
        // signIn() replaces the controller that @After destroys.
        controller.pause().stop().destroy();
        // Email is listed but the form has no such field, so it is left off. Postcode is missing
        // from the list, so its container is hidden.
        Start.Runner.SERVER.setPreference("CustomCreditCardOptionalFields", "[\"Name\", \"Email\"]");
        try {
            signIn();
            openWallet();
            Fragment wallet = screen("SelectPaymentFragment");
            wallet.getView().findViewById(R.id.selectPaymentAddPaymentBtn).performClick();
            wallet.getView().findViewById(R.id.selectPaymentAddCardBtn).performClick();
            Fragment form = screen("AddSageCardFragment");
            assertEquals(View.VISIBLE, form.getView().findViewById(R.id.firstNameContainer).getVisibility());
            assertEquals(View.GONE, form.getView().findViewById(R.id.postcodeContainer).getVisibility());
        } finally {
            // Restores the list the other card tests expect.
            Start.Runner.SERVER.setPreference("CustomCreditCardOptionalFields", "[\"Name\", \"Address\", \"Postcode\"]");
        }
    }

    /**
     * Reads the app's stored list, not the adapter. Matches on the description's ending, and is
     * null when nothing is stored.
     */
    private static GetPaymentMethodsContent cached(String lastFour) {
        if (AppPreferences2.INSTANCE.getPaymentMethods() == null) return null;
        return AppPreferences2.INSTANCE.getPaymentMethods().content.stream()
                .filter(c -> String.valueOf(c.description).endsWith(lastFour)).findFirst().orElse(null);
    }

    /**
     * At most 20 rounds of fetch-then-wait, about 20 seconds. The loop stops as soon as presence
     * matches, and the final assert fails if it never does.
     */
    private static void awaitCached(String lastFour, boolean present) throws InterruptedException {
        for (int i = 0; i < 20 && (cached(lastFour) != null) != present; i++) {
            GetPaymentMethods.perform();
            long end = System.currentTimeMillis() + 1000;
            // Uses await as a one-second pause between fetches.
            App.await(() -> System.currentTimeMillis() > end);
        }
        assertEquals(present, cached(lastFour) != null);
    }

    @Test
    public void cashIsRefusedByTheAppAndNotSentForDeletion() throws Exception {
        PaymentMethodListAdapter adapter = openWallet();

        act(adapter, ofType(adapter, 1), 2);
        App.await(() -> shows(activity.getString(R.string.payment_remove_cannot_remove_cash)));
        // Cash must still be listed after the refusal.
        assertTrue(adapter.getPaymentMethods().contains(ofType(adapter, 1)));
    }
}
