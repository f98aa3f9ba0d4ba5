package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvirex.premiumapp3.feed.AppCancelBooking;
import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.feed.RateJourney;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.BookingStatus;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import start.Start;
import stubs.gms.PlayHost;

@RunWith(Start.Runner.class)
public class BookingCacheTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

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

    static void advanceClock(long seconds) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.baseUrl") + "/admin/clock?advance=" + seconds).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    /** An ASAP cash booking for the demo user, made as the app makes one: an offer, then its confirmation. */
    static int book() throws Exception {
        String token = post("/Login", "{\"userName\":\"demo@example.com\",\"password\":\"" + Utility.md5("Passw0rd!") + "\",\"appVersion\":\"33.4.21.5336\"}", null)
                .getAsJsonObject("LoginResult").getAsJsonObject("Content").get("Token").getAsString();
        JsonObject offer = post("/SearchBestOfferPapp", "{\"searchType\":\"Booking\",\"bookingType\":3,\"vehicleSpecification\":1,"
                + "\"pickupAddress\":{\"Latitude\":55.1272,\"Longitude\":-1.5084,\"FirstLine\":\"Blyth Market Place\"},"
                + "\"destinationAddress\":{\"Latitude\":55.1105,\"Longitude\":-1.496,\"FirstLine\":\"Blyth Beach\"}}", token)
                .getAsJsonObject("SearchBestOfferPappResult").getAsJsonObject("Content");
        return post("/AppConfirmOffer", "{\"offerId\":" + offer.get("OfferId") + ",\"price\":" + offer.get("OriginalPrice") + "}", token)
                .getAsJsonObject("AppConfirmOfferResult").getAsJsonObject("Content").get("BookingId").getAsInt();
    }

    static BookingContent cached(int bookingId) {
        return BookingCache.INSTANCE.findBooking(bookingId);
    }

    static boolean showsText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Before
    public void signIn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PlayHost.install(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("LandingPageFragment") != null
                || ServiceController.currentState == ServiceController.UIState.MAIN);
        if (ServiceController.currentState != ServiceController.UIState.MAIN) Login.perform("demo@example.com", Utility.md5("Passw0rd!"), false);
        await(() -> ServiceController.currentState == ServiceController.UIState.MAIN);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void bookingListShowsTheNewBookingOnTheUpcomingTabAheadOfFinishedOnes() throws Exception {
        int id = book();
        BookingListFragment.Companion.show();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("BookingListFragment") != null);
        BookingListFragment list = (BookingListFragment) activity.getSupportFragmentManager().findFragmentByTag("BookingListFragment");
        list.reload(true);
        await(() -> !list.getRefreshPending() && cached(id) != null);

        assertEquals(BookingStatus.Confirmed, cached(id).getBookingStatus());
        assertTrue(list.getAdapter().getActiveList().contains(cached(id)));
        boolean finishedSeen = false;
        for (BookingContent b : BookingCache.bookings) {
            finishedSeen |= !b.isActive();
            assertTrue("an active booking sorted after a finished one", !finishedSeen || !b.isActive());
        }
        AppCancelBooking.perform(id);
        await(() -> cached(id).getBookingStatus() == BookingStatus.Cancelled);
    }

    @Test
    public void eventsCarryTheBookingToCompletedThenTheRatingPromptAndTheRatingIsKept() throws Exception {
        int id = book();
        BookingCache.INSTANCE.refreshBookings(true);
        await(() -> cached(id) != null);
        advanceClock(15);
        BookingCache.requestBooking(id);
        await(() -> cached(id).hasVehicleDetails());
        advanceClock(3600);
        AppEventHandler.INSTANCE.fetchEvents();
        await(() -> cached(id).getBookingStatus() == BookingStatus.Completed);
        View prompt = activity.findViewById(R.id.rateBookingDialogFragment);
        await(() -> prompt.findViewById(R.id.mainHolder).getVisibility() == View.VISIBLE);

        RateJourney.perform(id, 4, "Smooth ride");
        await(() -> cached(id).vendorRating == 4);
        BookingContent rated = cached(id);
        BookingCache.requestBooking(id);
        await(() -> cached(id) != rated);
        assertEquals(4, cached(id).vendorRating);
    }

    @Test
    public void cancelMarksTheBookingCancelledAndARefusedCancelShowsTheFailureDialog() throws Exception {
        int id = book();
        BookingCache.INSTANCE.refreshBookings(true);
        await(() -> cached(id) != null);

        AppCancelBooking.perform(id);
        await(() -> cached(id).getBookingStatus() == BookingStatus.Cancelled);

        AppCancelBooking.perform(id);
        String title = activity.getString(R.string.booking_cancellation_failed_title);
        await(() -> showsText(activity.getWindow().getDecorView(), title));
        assertNotNull(cached(id));
    }
}
