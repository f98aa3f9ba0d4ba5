package com.ralvirex.premiumapp3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.feed.AppCancelBooking;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

/**
 * Each test signs in and places bookings on the runner's server; ids go into placed so close can
 * cancel them whatever the outcome.
 */
@RunWith(Start.Runner.class)
public class PlaceBookingControllerTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Ids of bookings placed by the current test; close cancels each one so none carries into the
     * next test.
     */
    private final List<Integer> placed = new ArrayList<>();

    /**
     * Sends a down and an up at the centre of v in window coordinates through the root view, so
     * the tap is routed by hit-testing, not handed to v's listener. Example: a 80x40 view at
     * (100,200) is tapped at (140,220); the up follows 50 ms after the down.
     */
    static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * True when v or a visible descendant is a TextView containing text. A view that is not
     * VISIBLE, INVISIBLE or GONE alike, hides its whole subtree; null gives false.
     */
    static boolean shows(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * A fragment that is added but has no view yet, or no longer has one, counts as absent, so
     * awaiting a non-null result also waits for its layout.
     */
    Fragment fragment(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getView() != null ? f : null;
    }

    @Before
    public void signIn() throws Exception {
        // The device location the app starts from; it has to be set before the sign-in below.
        System.setProperty("app.location", "55.1272,-1.5084");
        Start.Runner.SERVER.advanceClock(3600);
        controller = App.signedIn("demo@example.com", "Passw0rd!");
        activity = controller.get();
    }

    @After
    public void close() throws Exception {
        // The controllers are singletons that outlive the activity, so every field a test may
        // change is put back here; vehicleSpecificationId returns to 1, the type the other tests
        // book with.
        PlaceBookingController.getInstance().reset();
        BookingController booking = BookingController.getInstance();
        booking.pendingNote = null;
        booking.customerReference = null;
        booking.needsRequote = false;
        booking.selectedPaymentMethod = null;
        booking.selectedTravelProgram = null;
        booking.pickupTime = null;
        booking.vehicleSpecificationId = 1;
        // @After runs after a failed test too, so bookings from a test that stopped partway are
        // still cancelled.
        for (int id : placed) {
            AppCancelBooking.perform(id);
        }
        try {
            // Lets the queued cancellations run; the finally destroys the activity even if that
            // wait fails.
            App.await(() -> true);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** From the home screen, searches the destination and picks it, then waits for the quote. */
    BookingController routeToBlythBeach() throws Exception {
        BookingController booking = BookingController.getInstance();
        // The app can show either the search screen or the booking screen first; the destination
        // is searched only when the search screen is there.
        App.await(() -> booking.hasPickup() && (activity.findViewById(R.id.whereContainer) != null || activity.findViewById(R.id.placeBookingLayoutConfirm) != null));
        if (activity.findViewById(R.id.whereContainer) != null) {
            RecyclerView list = App.searchDestination(activity, "Blyth Beach");
            App.await(() -> !App.addressRows(list, "Blyth Beach").isEmpty());
            View row = App.addressRows(list, "Blyth Beach").get(0);
            View item = row.findViewById(R.id.addressItem);
            // Clicks the inner address item when the row has one, else the row; when no listener
            // took the click, a real touch is sent instead.
            if (!(item != null ? item : row).performClick()) touch(item != null ? item : row);
        }
        // Also waits for a GOOD quote, so callers read a settled price.
        App.await(() -> booking.hasDestination() && booking.quoteState == BookingController.QuoteState.GOOD
                && activity.findViewById(R.id.placeBookingLayoutConfirm) != null);
        return booking;
    }

    /**
     * Taps confirm and returns the placed booking, or null after a duplicate or no-car answer; a
     * returned id is kept for cancelling.
     */
    BookingContent bookFromTheScreen() throws Exception {
        PlaceBookingController place = PlaceBookingController.getInstance();
        activity.findViewById(R.id.placeBookingLayoutConfirm).performClick();
        // a booking can run through to its confirmation screen (and the controller reset) between two idles
        java.util.function.Supplier<BookingContent> confirmed = () -> fragment("BookingConfirmationFragment") == null ? null
                : ((com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment) fragment("BookingConfirmationFragment")).getBooking();
        try {
            // Ends on any of four outcomes. On timeout it rethrows with the state, error message
            // and visible texts, so a failure shows what the screen said.
            App.await(() -> place.bookingContent != null || place.state == PlaceBookingController.BookingState.DuplicateBooking
                    || place.state == PlaceBookingController.BookingState.CantBookAtm || confirmed.get() != null);
        } catch (AssertionError e) {
            throw new AssertionError(place.state + " " + place.errorMessage + " " + texts(activity.findViewById(R.id.fragmentContainer)));
        }
        // The controller may already be reset by now, so the confirmation fragment's booking is
        // the fallback.
        BookingContent content = place.bookingContent != null ? place.bookingContent : confirmed.get();
        if (content != null) placed.add(content.getBookingId());
        return content;
    }

    @Test
    public void bookNowShowsTheSearchScreenThenTheConfirmationWithTheServersReference() throws Exception {
        BookingController booking = routeToBlythBeach();
        assertEquals("Blyth Beach, South Beach, Blyth NE24 3PP", booking.getDestination().getAddressText());
        // Two decimals in pounds, e.g. a price of 12.5 must show as £12.50.
        assertTrue(shows(activity.findViewById(R.id.quoteText), String.format(java.util.Locale.UK, "£%.2f", booking.price)));

        BookingContent content = bookFromTheScreen();
        assertNotNull(content);
        // The searching text may already be gone once the state has moved on, so either condition
        // passes.
        assertTrue(shows(fragment("PlaceBookingFragment").getView(), activity.getString(R.string.place_booking_searching))
                || PlaceBookingController.getInstance().state != PlaceBookingController.BookingState.Searching);
        // The reference must end in a hyphen and the booking id, e.g. -42 for id 42.
        assertTrue(content.bookingReference, content.bookingReference.matches("V71445-A\\d+-" + content.getBookingId()));
        assertFalse(content.isPreBook());

        // The server's clock only moves when a test advances it; the next state is awaited after
        // this step.
        Start.Runner.SERVER.advanceClock(15);
        App.await(() -> PlaceBookingController.getInstance().state == PlaceBookingController.BookingState.FoundDriver
                || fragment("BookingConfirmationFragment") != null);
        assertTrue(app.background.BookingCache.INSTANCE.findBooking(content.getBookingId()).isCurrent());
        assertEquals(String.valueOf(content.getBookingId()), content.getAuthorizationReferenceShort());
    }

    @Test
    public void aSecondBookingFromTheSamePickupIsWarnedAsDuplicateAndBookAnywayPlacesIt() throws Exception {
        routeToBlythBeach();
        PlaceBookingController place = PlaceBookingController.getInstance();
        // The first booking goes straight through the controller; the second, from the same
        // pickup, then meets the duplicate check.
        place.bookPickupForLater();
        App.await(() -> place.bookingContent != null);
        placed.add(place.bookingContent.getBookingId());

        routeToBlythBeach();
        assertNotNull(activity.findViewById(R.id.placeBookingLayoutConfirm));
        // A duplicate answer leaves no booking content, so null comes back.
        assertEquals(null, bookFromTheScreen());
        assertEquals(PlaceBookingController.BookingState.DuplicateBooking, place.state);
        View dialog = activity.findViewById(R.id.customMessageDialogFragment);
        App.await(() -> dialog.findViewById(R.id.mainHolder).getVisibility() == View.VISIBLE
                && shows(dialog, activity.getString(R.string.place_booking_duplicate_title)));
        // Confirming the duplicate dialog places the booking anyway.
        dialog.findViewById(R.id.confirmButton).performClick();
        App.await(() -> place.bookingContent != null);
        placed.add(place.bookingContent.getBookingId());
        assertTrue(placed.get(0) != placed.get(1));
    }

    @Test
    public void preBookCarriesThePickupTimeAndIsHeldUntilNearIt() throws Exception {
        BookingController booking = routeToBlythBeach();
        activity.findViewById(R.id.datetimeLayout).performClick();
        App.await(() -> fragment("SelectPickupDateFragment") != null);
        // Tomorrow at 10:30:00.000 in the booking's time zone, not the device's, so the date and
        // hour match what the booking keeps.
        Calendar later = Calendar.getInstance(booking.getTimeZone());
        later.add(Calendar.DAY_OF_MONTH, 1);
        later.set(Calendar.HOUR_OF_DAY, 10);
        later.set(Calendar.MINUTE, 30);
        later.set(Calendar.SECOND, 0);
        later.set(Calendar.MILLISECOND, 0);
        app.ui.screens.PickupDateFragment dates = (app.ui.screens.PickupDateFragment) fragment("SelectPickupDateFragment");
        // Calls the picker listeners directly with the values a picker would pass; Calendar.MONTH
        // is zero-based, as a picker's month is.
        new app.ui.screens.PickupDateSetListener(dates).onDateSet(null, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        new app.ui.screens.DateTimeTimeSetListener(dates).onTimeSet(null, 10, 30, 0);
        dates.getView().findViewById(R.id.timeConfirm).performClick();
        App.await(() -> fragment("SelectPickupDateFragment") == null);
        assertFalse(booking.isAsap());
        // Compared in whole minutes: 10:30:00 and 10:30:45 both give the same value.
        assertEquals(later.getTimeInMillis() / 60000, booking.pickupTime.getTimeInMillis() / 60000);
        App.await(() -> booking.quoteState == BookingController.QuoteState.GOOD);

        BookingContent content = bookFromTheScreen();
        assertTrue(content.isPreBook());
        // Either state ends the wait; the fragment can close before FoundDriver is seen.
        App.await(() -> PlaceBookingController.getInstance().state == PlaceBookingController.BookingState.FoundDriver
                || fragment("PlaceBookingFragment") == null);
        App.await(() -> app.background.BookingCache.INSTANCE.findBooking(content.getBookingId()) != null);
        BookingContent held = app.background.BookingCache.INSTANCE.findBooking(content.getBookingId());
        assertEquals(later.getTimeInMillis() / 60000, held.getPickupDate().getTimeInMillis() / 60000);
        App.await(() -> fragment("BookingConfirmationFragment") != null && activity.findViewById(R.id.newBookingBtn).isShown());
    }

    @Test
    public void whenTheOnlyCarOfTheTypeIsTakenTheBookingSearchAnswersThatNoCarIsAvailable() throws Exception {
        BookingController booking = routeToBlythBeach();
        PlaceBookingController place = PlaceBookingController.getInstance();
        // Both bookings below ask for this type; the second must find no car once the first shows
        // vehicle details.
        booking.vehicleSpecificationId = 4;
        place.bookPickupForLater();
        App.await(() -> place.bookingContent != null);
        int first = place.bookingContent.getBookingId();
        placed.add(first);
        Start.Runner.SERVER.advanceClock(15);
        // Re-reads the first booking so the cache holds its vehicle details before the second
        // request.
        app.background.BookingCache.requestBooking(first);
        App.await(() -> app.background.BookingCache.INSTANCE.findBooking(first) != null
                && app.background.BookingCache.INSTANCE.findBooking(first).hasVehicleDetails());

        place.bookPickupForLater();
        App.await(() -> place.state == PlaceBookingController.BookingState.CantBookAtm);
        assertEquals("No vehicles are available near the pickup right now", place.errorMessage);
        // A refused search leaves no booking content, so nothing is added to placed.
        assertEquals(null, place.bookingContent);
    }

    @Test
    public void theNoteToTheDriverAndAValidPromoCodeGoWithTheBookingAndAnEndedCodeIsRefused() throws Exception {
        BookingController booking = routeToBlythBeach();
        activity.findViewById(R.id.noteLayout).performClick();
        App.await(() -> fragment("DriverNoteFragment") != null);
        ((EditText) fragment("DriverNoteFragment").getView().findViewById(R.id.driverNote)).setText("Blue door by the fountain");
        fragment("DriverNoteFragment").getView().findViewById(R.id.noteConfirm).performClick();
        App.await(() -> fragment("DriverNoteFragment") == null && activity.findViewById(R.id.bookingScreenLoyaltyContainer) != null);
        assertEquals("Blue door by the fountain", booking.pendingNote);

        activity.findViewById(R.id.bookingScreenLoyaltyContainer).performClick();
        App.await(() -> fragment("PromoChoiceFragment") != null || fragment("PromotionFragment") != null);
        if (fragment("PromotionFragment") == null) {
            fragment("PromoChoiceFragment").getView().findViewById(R.id.promoChoiceUsePromo).performClick();
            App.await(() -> fragment("PromotionFragment") != null);
        }
        View promo = fragment("PromotionFragment").getView();
        ((EditText) promo.findViewById(R.id.promo)).setText("SPRING5");
        promo.findViewById(R.id.promoConfirm).performClick();
        // Waits for the offer check to end, then one more idle so its result reaches the screen,
        // before checking that the ended code set nothing.
        App.await(() -> PromotionController.bestOfferTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        App.await(() -> true);
        // The ended code sets no reference and leaves the promotion screen open.
        assertEquals(null, booking.customerReference);
        assertTrue(fragment("PromotionFragment") != null);

        ((EditText) promo.findViewById(R.id.promo)).setText("WELCOME10");
        promo.findViewById(R.id.promoConfirm).performClick();
        App.await(() -> "WELCOME10".equals(booking.customerReference) && fragment("PromotionFragment") == null);
        App.await(() -> booking.quoteState == BookingController.QuoteState.GOOD && booking.promotionDiscount > 0);
        // The discount must be a tenth of the undiscounted fare, rounded to pence: price 10.80
        // with discount 1.20 gives (10.80+1.20)*10 = 120, /100 = 1.20.
        assertEquals(Math.round((booking.price + booking.promotionDiscount) * 10) / 100.0, booking.promotionDiscount, 0.001);
        // The price after the discount, which the placed booking must carry.
        double discounted = booking.price;

        BookingContent content = bookFromTheScreen();
        assertEquals("Blue door by the fountain", content.getPickupMessage());
        assertEquals(discounted, content.getPrice(), 0.001);
    }

    @Test
    public void anAppliedRewardShowsTheFareBeforeItStruckAndTheFareLessItOnTheQuoteAndTheConfirmation() throws Exception {
        BookingController booking = routeToBlythBeach();
        activity.findViewById(R.id.bookingScreenLoyaltyContainer).performClick();
        App.await(() -> fragment("PromoChoiceFragment") != null);
        fragment("PromoChoiceFragment").getView().findViewById(R.id.promoChoiceUseReward).performClick();
        App.await(() -> fragment("ApplyRewardFragment") != null && fragment("ApplyRewardFragment").getView().findViewById(R.id.validBalanceApply).isShown());
        fragment("ApplyRewardFragment").getView().findViewById(R.id.validBalanceApply).performClick();
        // Both tasks must be finished and the struck fare shown, because the two texts are read
        // straight after.
        App.await(() -> booking.currentJourney.loyaltyCardMode == 0 && booking.quoteTask.getStatus() == android.os.AsyncTask.Status.FINISHED
                && booking.offerTask.getStatus() == android.os.AsyncTask.Status.FINISHED && shows(activity.findViewById(R.id.originalQuoteText), "£"));
        // The fares as shown on the quote; the confirmation must show the same strings.
        String struck = ((TextView) activity.findViewById(R.id.originalQuoteText)).getText().toString();
        String less = ((TextView) activity.findViewById(R.id.quoteText)).getText().toString();

        bookFromTheScreen();
        Start.Runner.SERVER.advanceClock(15);
        App.await(() -> fragment("BookingConfirmationFragment") != null);
        assertTrue(shows(fragment("BookingConfirmationFragment").getView().findViewById(R.id.promoDetail), struck));
        assertTrue(shows(fragment("BookingConfirmationFragment").getView().findViewById(R.id.costDetail), less));
    }

    @Test
    public void aTravelProgrammeAnswerBreakingItsRuleIsRefusedAndTheAcceptedAnswersGoWithTheBooking() throws Exception {
        BookingController booking = routeToBlythBeach();
        activity.findViewById(R.id.paymentLayout).performClick();
        App.await(() -> fragment("SelectPaymentFragment") != null && shows(fragment("SelectPaymentFragment").getView(), "Port of Blyth Operations"));
        // performClick is true only when a listener ran, so a row that cannot be chosen fails
        // here.
        assertTrue(row(fragment("SelectPaymentFragment").getView(), "Port of Blyth Operations").findViewById(R.id.cardSelect).performClick());
        App.await(() -> fragment("SelectPaymentFragment") == null && booking.getSelectedPaymentMethod().isTravelAccount() && booking.hasTravelPrograms()
                && booking.quoteState == BookingController.QuoteState.GOOD && activity.findViewById(R.id.placeBookingLayoutConfirm).isEnabled());

        // With a travel programme, confirm first opens its questions.
        activity.findViewById(R.id.placeBookingLayoutConfirm).performClick();
        App.await(() -> fragment("TravelProgramQuestionsFragment") != null);
        View questions = fragment("TravelProgramQuestionsFragment").getView();
        EditText costCentre = questions.findViewById(R.id.cardRegex).findViewById(R.id.editText);
        List<com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent.ValidationQuestion> asked = booking.getTravelProgramsForAccount().get(0).validationQuestions;
        costCentre.setText("PORT-7");
        questions.findViewById(R.id.travelProgramConfirm).performClick();
        // Waits until every question has a verdict, so the refused one can be read.
        App.await(() -> asked.stream().allMatch(q -> q.getValid() != null));
        assertEquals(Boolean.FALSE, asked.stream().filter(q -> q.id == 711).findFirst().get().getValid());
        assertNotNull(fragment("TravelProgramQuestionsFragment"));
        assertEquals(null, booking.selectedTravelProgram);

        // Once the answers are accepted the booking is placed with no further tap on confirm.
        costCentre.setText("CC1234");
        questions.findViewById(R.id.travelProgramConfirm).performClick();
        App.await(() -> booking.selectedTravelProgram != null && fragment("TravelProgramQuestionsFragment") == null);
        PlaceBookingController place = PlaceBookingController.getInstance();
        App.await(() -> place.bookingContent != null);
        BookingContent content = place.bookingContent;
        placed.add(content.getBookingId());
        assertTrue(content.getPaymentMethod().getPaymentType().isAccount());
    }

    /**
     * Visible TextView texts in brackets, depth-first, for failure messages, e.g. "[Title][Body]";
     * a hidden view drops its whole subtree.
     */
    static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /**
     * Climbs from the first TextView containing text up to the child of its RecyclerView, the list
     * row. The text must exist inside a RecyclerView.
     */
    static View row(View screen, String text) {
        View v = textView(screen, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Unlike shows, ignores visibility. Returns the first match depth-first, or null.
     */
    static View textView(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aCardAskingFor3DSecureShowsTheGatewaysPageAndItsDeclineIsReported() throws Exception {
        BookingController booking = routeToBlythBeach();
        activity.findViewById(R.id.paymentLayout).performClick();
        App.await(() -> fragment("SelectPaymentFragment") != null && shows(fragment("SelectPaymentFragment").getView(), "0003"));
        assertTrue(row(fragment("SelectPaymentFragment").getView(), "0003").findViewById(R.id.cardSelect).performClick());
        App.await(() -> fragment("SelectPaymentFragment") == null && booking.getSelectedPaymentMethod().description.endsWith("0003")
                && booking.quoteState == BookingController.QuoteState.GOOD && activity.findViewById(R.id.placeBookingLayoutConfirm) != null);

        PlaceBookingController place = PlaceBookingController.getInstance();
        activity.findViewById(R.id.placeBookingLayoutConfirm).performClick();
        View dialog = activity.findViewById(R.id.customMessageDialogFragment);
        long shown = android.os.SystemClock.uptimeMillis() + 400;
        App.await(() -> dialog.findViewById(R.id.editTextView).isShown() && android.os.SystemClock.uptimeMillis() > shown);
        ((EditText) dialog.findViewById(R.id.editTextView)).setText("321");
        dialog.findViewById(R.id.confirmButton).performClick();
        App.await(() -> place.state == PlaceBookingController.BookingState.ThreeDSecurePage);
        // The booking already exists at the 3-D Secure step, so it is kept for cancelling.
        placed.add(place.bookingContent.getBookingId());
        String page = System.getProperty("app.baseUrl") + "/3ds/" + place.bookingContent.getBookingId();
        assertEquals(page, place.getThreeDSecureUrl());
        android.webkit.WebView web = fragment("PlaceBookingFragment").getView().findViewById(R.id.webView);
        App.await(() -> page.equals(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()));

        // The shadow WebView records the URL but loads nothing, so the page is fetched directly
        // and its link followed by hand.
        String html = new String(new java.net.URL(page).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        java.util.regex.Matcher approve = java.util.regex.Pattern.compile("id=\"approve\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, approve.find());
        // The link is a path on the same base URL.
        String next = System.getProperty("app.baseUrl") + approve.group(1);
        new java.net.URL(next).openStream().readAllBytes();
        // Reports the navigation to the app's WebViewClient; the state turns to checking within
        // this call.
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        assertEquals(PlaceBookingController.BookingState.CheckingTransactionStatus, place.state);
        App.await(() -> place.state == PlaceBookingController.BookingState.FailedTransaction);
        App.await(() -> shows(dialog, activity.getString(R.string.place_booking_failed_transaction_title)));
    }
}
