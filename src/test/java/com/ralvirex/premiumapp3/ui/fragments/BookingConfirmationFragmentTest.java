package com.ralvirex.premiumapp3.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.background.BookingCache;
import app.background.BookingCacheTest;

import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;
import stubs.gms.PlayHost;

@RunWith(Start.Runner.class)
public class BookingConfirmationFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private int id;

    /**
     * The view with that id only if it is on screen; isShown needs every ancestor visible, so a
     * view inside a hidden layout counts as absent.
     */
    private View shown(int viewId) {
        View v = activity.findViewById(viewId);
        return v != null && v.isShown() ? v : null;
    }

    /**
     * Drains Robolectric's queue of started activities and returns the first with that action; any
     * started before it are consumed and not seen by later calls.
     */
    private Intent started(String action) {
        Application app = ApplicationProvider.getApplicationContext();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    /** A flight pickup booked for next week with a note for the driver, shown on its confirmation screen. */
    @Before
    public void openConfirmation() throws Exception {
        controller = App.signedIn("demo@example.com", "Passw0rd!");
        activity = controller.get();
        // Pickup times are written in UTC with a numeric zone offset and milliseconds, the form
        // the booking JSON below carries.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // One week ahead: 7 × 24 × 3600 × 1000 = 604,800,000 ms, so the booking is an upcoming
        // one.
        String pickup = format.format(new java.util.Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        // Extra fields as JSON fragments with a leading comma, spliced into the booking the helper
        // builds.
        id = BookingCacheTest.book(4, ",\"pickUpDate\":\"" + pickup + "\",\"driverNote\":\"Arrivals hall, door 2\"",
                ",\"flightDetails\":{\"FlightNumber\":\"BA1326\",\"AirlineCode\":\"BA\"}");
        // Forces a refresh so the new booking reaches the cache; the await covers the refresh
        // finishing later.
        BookingCache.INSTANCE.refreshBookings(true);
        App.await(() -> BookingCacheTest.cached(id) != null);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void readyReleasesTheBookingAndTheReleasedDialogShows() throws Exception {
        BookingConfirmationFragment.show(id, false, false, "BookingFragment");
        App.await(() -> shown(R.id.readyButton) != null);
        shown(R.id.readyButton).performClick();
        String title = activity.getString(R.string.booking_details_released);
        // Success is the released dialog's title appearing anywhere in the window.
        App.await(() -> BookingCacheTest.showsText(activity.getWindow().getDecorView(), title));
    }

    @Test
    public void addToCalendarInsertsAnEventAtThePickupTime() throws Exception {
        BookingConfirmationFragment.show(id, false, false, "BookingFragment");
        App.await(() -> shown(R.id.calendarLink) != null);
        shown(R.id.calendarLink).performClick();
        Intent insert = started(Intent.ACTION_INSERT);
        assertNotNull(insert);
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        BookingContent booking = BookingCacheTest.cached(id);
        // The event must begin at the pickup in UTC milliseconds; the default 0 makes a missing
        // extra fail.
        assertEquals(booking.getUTCPickupDate().getTimeInMillis(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(booking.fromAddress.getAddressLines(), insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void callTheOfficeDialsItsNumber() throws Exception {
        BookingConfirmationFragment.show(id, false, false, "BookingFragment");
        App.await(() -> shown(R.id.callTaxiBtn) != null);
        shown(R.id.callTaxiBtn).performClick();
        App.await(() -> shown(R.id.callOfficeLayout) != null);
        // This booking has no driver, so only the office row may appear.
        assertNull("a booking without a driver offers no driver call", shown(R.id.callDriverLayout));
        shown(R.id.callOfficeLayout).performClick();
        Intent dial = started(Intent.ACTION_DIAL);
        assertNotNull(dial);
        // Spaces in the number come back as %20 in the tel: URI; decoding them lets the stored
        // number be compared as it is.
        assertEquals("tel:" + SettingsController.INSTANCE.getOfficePhone(), dial.getDataString().replace("%20", " "));
    }

    @Test
    public void newBookingConfirmedGoesBackToAnEmptyBookingScreenWithThePickup() throws Exception {
        // A device position is set first so a pickup exists before the confirmation opens; the new
        // booking must keep it.
        PlayHost.setLocation(55.1272, -1.5084);
        App.await(() -> AddressController.INSTANCE.getPickupAddress() != null);
        BookingConfirmationFragment.show(id, true, false, "BookingFragment");
        App.await(() -> shown(R.id.newBookingBtn) != null);
        shown(R.id.newBookingBtn).performClick();
        App.await(() -> shown(R.id.confirmIcon) != null);
        shown(R.id.confirmIcon).performClick();
        // The confirmation fragment's removal marks the return to the booking screen; only then
        // are destination and pickup checked.
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag("BookingConfirmationFragment") == null);
        assertFalse(BookingController.getInstance().hasDestination());
        assertNotNull(BookingController.getInstance().getPickup());
    }
}
