package com.fenlalio.mobilepaymentssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import e.h.a.ViewIds;
import sdk.payments.core.CartItem;
import sdk.payments.core.Session;
import start.App;
import start.Start;

/**
 * Exercises the payment activities the way a calling app does: started for a result from another
 * activity, with the outcome read from the result intent.
 */
@RunWith(Start.Runner.class)
public class PurchaseActivityTest {

    @Before
    public void initialiseSession() {
        // Every test starts from an initialised session.
        Session.getInstance().initialize("test-configuration-pack", "GBP", true);
    }

    @After
    public void declineAgain() {
        // The gateway declines by default. Resetting after each test keeps the first assertion of
        // the decline test valid.
        Start.Runner.GATEWAY.approveCards(false);
    }

    /**
     * Declines and errors also finish with RESULT_OK. The outcome is the status extra in the
     * returned intent.
     */
    private static Intent finish(Activity activity) throws InterruptedException {
        App.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /** A calling app's activity starts the SDK's activity for a result; the intent Android hands over. */
    private static Intent startedFrom(Intent request) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(request, 1);
        return shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    private Intent purchase(String pan) throws InterruptedException {
        ArrayList<CartItem> cart = new ArrayList<>();
        cart.add(new CartItem("Journey", 1, 12.5));
        Intent start = startedFrom(new Intent(ApplicationProvider.getApplicationContext(), PurchaseActivity.class)
                .putParcelableArrayListExtra("cart_items", cart)
                .putExtra("order_id", "order-" + System.nanoTime()));
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, start).setup().get();
        // The activity may finish during setup, as with an uninitialised session. Its result is
        // then returned without filling the form.
        if (activity.isFinishing()) {
            return finish(activity);
        }
        activity.panField.setText(pan);
        activity.expDateField.setText("1230");
        activity.cvcField.setText("123");
        activity.embossNameField.setText("JANE DOE");
        activity.findViewById(ViewIds.pay_button).performClick();
        return finish(activity);
    }

    private Intent refund(String transactionRef, float amount) throws InterruptedException {
        Intent start = startedFrom(new Intent(ApplicationProvider.getApplicationContext(), RefundActivity.class)
                .putExtra("tran_ref", transactionRef)
                .putExtra("order_id", "refund-" + System.nanoTime())
                .putExtra("amount", amount));
        return finish(Robolectric.buildActivity(RefundActivity.class, start).setup().get());
    }

    @Test
    public void aPurchaseIsDeclinedByDefaultAndGoesThroughOnceApproved() throws Exception {
        // The default passed to getIntExtra differs from the expected status, so a missing extra
        // fails the assert.
        assertEquals(-1, purchase("4111111111111111").getIntExtra("status", 0));

        Start.Runner.GATEWAY.approveCards(true);
        Intent approved = purchase("4111111111111111");

        assertEquals(0, approved.getIntExtra("status", -1));
        assertNotNull(approved.getStringExtra("tran_ref"));
    }

    @Test
    public void aRefundGivesBackAtMostWhatThePurchaseTook() throws Exception {
        Start.Runner.GATEWAY.approveCards(true);
        String reference = purchase("4111111111111111").getStringExtra("tran_ref");

        // The purchase took 12.5. A refund of 20 is refused, while exactly 12.5 goes through.
        assertEquals(-1, refund(reference, 20f).getIntExtra("status", 0));
        assertEquals(0, refund(reference, 12.5f).getIntExtra("status", -1));
    }

    @Test
    public void withoutAnInitialisedSessionBothActivitiesAnswerNotInitialised() throws Exception {
        // Re-initialised with no configuration pack. Both activities then finish at once with
        // status -6.
        Session.getInstance().initialize("", "GBP", true);

        assertEquals(-6, purchase("4111111111111111").getIntExtra("status", 0));
        assertEquals(-6, refund("any", 1f).getIntExtra("status", 0));
    }
}
