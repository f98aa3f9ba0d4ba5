package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvirex.premiumapp3.feed.AppCancelBooking;
import com.ralvirex.premiumapp3.feed.RateJourney;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.BookingStatus;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class BookingCacheTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Sends a UTF-8 JSON body to app.baseUrl plus path. The token header goes only when non-null,
     * as on /Login. An error status makes getInputStream throw, and a reply that is not a JSON
     * object fails in getAsJsonObject.
     */
    static JsonObject post(String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.baseUrl") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** An ASAP cash booking for the demo user, made as the app makes one: an offer, then its confirmation. */
    public static int book() throws Exception {
        return book(3, "", "");
    }

    /** A cash booking of that type for the demo user, with more offer fields (",\"k\":v") and confirmation fields. */
    public static int book(int bookingType, String offerFields, String confirmFields) throws Exception {
        // Signs in afresh on each booking, with the md5 form of the password, to get the token the
        // next two calls send.
        String token = post("/Login", "{\"userName\":\"demo@example.com\",\"password\":\"" + Utility.md5("Passw0rd!") + "\",\"appVersion\":\"33.4.21.5336\"}", null)
                .getAsJsonObject("LoginResult").getAsJsonObject("Content").get("Token").getAsString();
        // offerFields is spliced in before the closing brace, so it must be empty or start with a
        // comma, e.g. ",\"k\":v".
        JsonObject offer = post("/SearchBestOfferPapp", "{\"searchType\":\"Booking\",\"bookingType\":" + bookingType + ",\"vehicleSpecification\":1,"
                + "\"pickupAddress\":{\"Latitude\":55.1272,\"Longitude\":-1.5084,\"FirstLine\":\"Blyth Market Place\"},"
                + "\"destinationAddress\":{\"Latitude\":55.1105,\"Longitude\":-1.496,\"FirstLine\":\"Blyth Beach\"}" + offerFields + "}", token)
                .getAsJsonObject("SearchBestOfferPappResult").getAsJsonObject("Content");
        // OfferId and OriginalPrice are passed back as raw JSON elements, so the confirmed price
        // is exactly the one offered.
        return post("/AppConfirmOffer", "{\"offerId\":" + offer.get("OfferId") + ",\"price\":" + offer.get("OriginalPrice") + confirmFields + "}", token)
                .getAsJsonObject("AppConfirmOfferResult").getAsJsonObject("Content").get("BookingId").getAsInt();
    }

    public static BookingContent cached(int bookingId) {
        return BookingCache.INSTANCE.findBooking(bookingId);
    }

    /**
     * A view that is not VISIBLE hides its whole subtree. Children are searched depth first.
     */
    public static boolean showsText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Before
    public void signIn() throws Exception {
        controller = App.signedIn("demo@example.com", "Passw0rd!");
        activity = controller.get();
    }

    @After
    public void close() {
        // @Before always sets controller, so no null check is needed here.
        controller.pause().stop().destroy();
    }

    @Test
    public void bookingListShowsTheNewBookingOnTheUpcomingTabAheadOfFinishedOnes() throws Exception {
        int id = book();
        BookingListFragment.Companion.show();
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag("BookingListFragment") != null);
        BookingListFragment list = (BookingListFragment) activity.getSupportFragmentManager().findFragmentByTag("BookingListFragment");
        // Forces a reload and waits until it has finished and the new booking is cached.
        list.reload(true);
        App.await(() -> !list.getRefreshPending() && cached(id) != null);

        assertEquals(BookingStatus.Confirmed, cached(id).getBookingStatus());
        assertTrue(list.getAdapter().getActiveList().contains(cached(id)));
        boolean finishedSeen = false;
        // Once a finished booking has been seen, no active one may follow it.
        for (BookingContent b : BookingCache.bookings) {
            finishedSeen |= !b.isActive();
            assertTrue("an active booking sorted after a finished one", !finishedSeen || !b.isActive());
        }
        // Cancelled so the demo user is left with no open booking.
        AppCancelBooking.perform(id);
        App.await(() -> cached(id).getBookingStatus() == BookingStatus.Cancelled);
    }

    @Test
    public void eventsCarryTheBookingToCompletedThenTheRatingPromptAndTheRatingIsKept() throws Exception {
        int id = book();
        BookingCache.INSTANCE.refreshBookings(true);
        App.await(() -> cached(id) != null);
        // Moving the server clock on lets the requested booking come back with vehicle details.
        Start.Runner.SERVER.advanceClock(15);
        BookingCache.requestBooking(id);
        App.await(() -> cached(id).hasVehicleDetails());
        // A larger step takes the journey to Completed; fetchEvents pulls the events that carry it
        // there.
        Start.Runner.SERVER.advanceClock(3600);
        AppEventHandler.INSTANCE.fetchEvents();
        App.await(() -> cached(id).getBookingStatus() == BookingStatus.Completed);
        View prompt = activity.findViewById(R.id.rateBookingDialogFragment);
        App.await(() -> prompt.findViewById(R.id.mainHolder).getVisibility() == View.VISIBLE);

        RateJourney.perform(id, 4, "Smooth ride");
        App.await(() -> cached(id).vendorRating == 4);
        BookingContent rated = cached(id);
        BookingCache.requestBooking(id);
        // Waits for a new cached instance, so the rating checked below comes from the fetched
        // booking and not the copy updated locally.
        App.await(() -> cached(id) != rated);
        assertEquals(4, cached(id).vendorRating);
    }

    @Test
    public void cancelMarksTheBookingCancelledAndARefusedCancelShowsTheFailureDialog() throws Exception {
        int id = book();
        BookingCache.INSTANCE.refreshBookings(true);
        App.await(() -> cached(id) != null);

        AppCancelBooking.perform(id);
        App.await(() -> cached(id).getBookingStatus() == BookingStatus.Cancelled);

        // Cancelling an already cancelled booking is refused. The failure dialog shows and the
        // booking stays cached.
        AppCancelBooking.perform(id);
        String title = activity.getString(R.string.booking_cancellation_failed_title);
        App.await(() -> showsText(activity.getWindow().getDecorView(), title));
        assertNotNull(cached(id));
    }
}
