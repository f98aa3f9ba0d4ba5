package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.LoyaltyController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class PromotionFragmentTest {

    /** A stand-in user who has not used the single-use WELCOME10 yet, with £15.00 of rewards. */
    private static final String USER = "regular@example.com";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BookingController booking;

    /**
     * Waits until the fragment is visible, not merely added, before handing back its view.
     */
    private View shown(String tag) throws InterruptedException {
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * The dialogs are always-present fragments found by id. They count as open only once visible
     * and faded fully in, with alpha 1.
     */
    private View dialog(int id) throws InterruptedException {
        View view = activity.getSupportFragmentManager().findFragmentById(id).getView();
        App.await(() -> view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f);
        return view;
    }

    /**
     * A dialog is closed when it is hidden or has faded out to alpha 0; either state is accepted.
     */
    private static void closed(View dialog) throws InterruptedException {
        App.await(() -> dialog.getVisibility() != View.VISIBLE || dialog.getAlpha() == 0f);
    }

    /** Signed in, with the destination picked from the search, on the booking screen with its quote. */
    @Before
    public void toTheBookingScreen() throws Exception {
        // Set before signing in so the pickup comes from this position.
        System.setProperty("app.location", "55.1272,-1.5084");
        controller = App.signedIn(USER, "Passw0rd!");
        activity = controller.get();
        booking = BookingController.getInstance();
        // The booking controller is shared across tests, so the promo code and flags one test
        // leaves behind are cleared here.
        booking.customerReference = null;
        booking.needsRequote = false;
        booking.flagged = false;
        App.await(() -> booking.hasPickup() && activity.findViewById(R.id.whereContainer) != null);
        App.pickDestination(activity, "Blyth Beach");
        // A price above zero means the quote for the picked destination has arrived.
        App.await(() -> booking.hasDestination() && booking.price > 0 && activity.findViewById(R.id.bookingScreenLoyaltyContainer) != null);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private View promotionScreen() throws InterruptedException {
        activity.findViewById(R.id.bookingScreenLoyaltyContainer).performClick();
        shown("PromoChoiceFragment").findViewById(R.id.promoChoiceUsePromo).performClick();
        return shown("PromotionFragment");
    }

    @Test
    public void aPromoCodeIsRefusedWhenUnknownThenAppliedAndRemovedFromTheBooking() throws Exception {
        View promotion = promotionScreen();
        EditText code = promotion.findViewById(R.id.promo);
        code.setText("NOPE");
        promotion.findViewById(R.id.promoConfirm).performClick();
        View toast = activity.findViewById(R.id.toast);
        App.await(() -> toast.getVisibility() == View.VISIBLE
                && activity.getString(R.string.booking_screen_promotions_invalid_message)
                        .equals(((TextView) toast.findViewById(R.id.description)).getText().toString()));
        // An unknown code leaves the booking without a promo code.
        assertNull(booking.customerReference);

        code.setText("WELCOME10");
        promotion.findViewById(R.id.promoConfirm).performClick();
        View applied = dialog(R.id.promoAppliedDialogFragment);
        assertEquals(activity.getString(R.string.promo_success_message), ((TextView) applied.findViewById(R.id.titleText)).getText().toString());
        // The booking screen is shown beneath the success dialog.
        shown("BookingFragment");
        assertEquals("WELCOME10", booking.customerReference);
        applied.findViewById(R.id.promoDialogConfirmBtn).performClick();
        closed(applied);

        activity.findViewById(R.id.bookingScreenLoyaltyContainer).performClick();
        View choice = shown("PromoChoiceFragment");
        // Once a code is applied, the choice screen offers to update it instead of using one.
        assertEquals(activity.getString(R.string.promo_choice_update_promo_code),
                ((TextView) choice.findViewById(R.id.promoChoiceUsePromoTxt)).getText().toString());
        choice.findViewById(R.id.promoChoiceUsePromo).performClick();
        promotion = shown("PromotionFragment");
        assertEquals("WELCOME10", ((EditText) promotion.findViewById(R.id.promo)).getText().toString());
        // The field keeps the applied code, and removing it asks for confirmation first.
        promotion.findViewById(R.id.removePromo).performClick();
        View remove = dialog(R.id.removePromoDialogFragment);
        remove.findViewById(R.id.promoDialogConfirmBtn).performClick();
        closed(remove);

        shown("BookingFragment");
        assertNull(booking.customerReference);
    }

    @Test
    public void aRewardIsAppliedToTheBookingInsteadOfThePromoCodeAndRemovedAgain() throws Exception {
        // A promo code is set first so the test can show the reward replaces it.
        booking.customerReference = "WELCOME10";
        activity.findViewById(R.id.bookingScreenLoyaltyContainer).performClick();
        shown("PromoChoiceFragment").findViewById(R.id.promoChoiceUseReward).performClick();
        View apply = shown("ApplyRewardFragment");
        View valid = apply.findViewById(R.id.validBalanceApply);
        App.await(() -> valid.isShown());
        assertEquals("£15.00", ((TextView) apply.findViewById(R.id.validBalanceValue)).getText().toString());
        valid.performClick();

        View applied = dialog(R.id.rewardAppliedDialogFragment);
        shown("BookingFragment");
        assertTrue(booking.needsRequote);
        assertNull(booking.customerReference);
        // The quote and offer tasks must both finish in the card mode the reward sets; until then
        // the quote fields show the earlier quote.
        App.await(() -> booking.currentJourney.loyaltyCardMode == 0 && booking.quoteTask.getStatus() == android.os.AsyncTask.Status.FINISHED
                && booking.offerTask.getStatus() == android.os.AsyncTask.Status.FINISHED && booking.quoteState == BookingController.QuoteState.GOOD);
        // With the reward the quote reads £0.00, and the original fare is shown beside it; e.g. a
        // price of 7.5 shows as "£7.50" in the UK locale.
        assertEquals("£0.00", ((TextView) activity.findViewById(R.id.quoteText)).getText().toString());
        assertTrue(booking.price > 0);
        assertEquals(String.format(java.util.Locale.UK, "£%.2f", booking.price), ((TextView) activity.findViewById(R.id.originalQuoteText)).getText().toString());
        applied.findViewById(R.id.promoDialogConfirmBtn).performClick();
        closed(applied);

        activity.findViewById(R.id.bookingScreenLoyaltyContainer).performClick();
        View choice = shown("PromoChoiceFragment");
        assertEquals(activity.getString(R.string.apply_reward_applied_remove),
                ((TextView) choice.findViewById(R.id.promoChoiceUseRewardTxt)).getText().toString());
        choice.findViewById(R.id.promoChoiceUseReward).performClick();
        View remove = dialog(R.id.removeRewardDialogFragment);
        remove.findViewById(R.id.promoDialogConfirmBtn).performClick();
        closed(remove);

        shown("BookingFragment");
        // Removing the reward clears the pending requote.
        assertFalse(booking.needsRequote);
    }

    @Test
    public void theRideOnUsOfferShowsOnceABookingAndNotAgainOnTheNextRewardsReload() throws Exception {
        // The offer dialog opens by itself once the booking screen has its quote.
        View offer = dialog(R.id.rideOnUsDialogFragment);
        offer.findViewById(R.id.promoDialogDeclineBtn).performClick();
        closed(offer);

        // Reloads the first page of rewards, which is where the offer could be raised again.
        LoyaltyController.INSTANCE.loadTransactions(0);
        App.await(() -> LoyaltyController.INSTANCE.getCacheTask().getStatus() == android.os.AsyncTask.Status.FINISHED);
        // Runs a second of main-thread time so a delayed reopening would already have happened.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // Still closed, because the offer is shown once per booking.
        assertTrue(offer.getVisibility() != View.VISIBLE || offer.getAlpha() == 0f);
    }
}
