package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.feed.AppCancelBooking;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.PlaceBookingController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class AddressUpdateHelperTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BookingController booking;
    private Integer placed;

    /**
     * Returns null unless the fragment is resumed, so one left on the back stack does not count as
     * shown.
     */
    private View shown(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null || !fragment.isResumed() ? null : fragment.getView();
    }

    /** The stops screen's row titled TITLE (the Nth of them). */
    private View stop(String title, int n) {
        ViewGroup stops = shown("AddressUpdateHelper").findViewById(R.id.addressUpdateStops);
        for (int i = 0; i < stops.getChildCount(); i++) {
            if (((TextView) stops.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title) && n-- == 1) {
                return stops.getChildAt(i);
            }
        }
        return null;
    }

    @Before
    public void routeFromBlythMarketPlaceToBlythBeach() throws Exception {
        // Clears any journey from an earlier test so no stops carry over.
        App.forgetJourney();
        // Set before signing in so the pickup is found at this position.
        System.setProperty("app.location", "55.1272,-1.5084");
        controller = App.signedIn("regular@example.com", "Passw0rd!");
        activity = controller.get();
        booking = BookingController.getInstance();
        App.await(booking::hasPickup);
        App.pickDestination(activity, "Blyth Beach");
        App.await(() -> booking.quoteState == BookingController.QuoteState.GOOD && shown("BookingFragment") != null);
    }

    @After
    public void close() throws Exception {
        // The settings outlive the test, and the second test turns vias off, so they are turned
        // back on here.
        SettingsController.getSettings().translatedSettings.canAddVias = true;
        PlaceBookingController.getInstance().reset();
        // A booking placed by the first test is cancelled so it does not appear in other tests.
        if (placed != null) {
            AppCancelBooking.perform(placed);
        }
        // The finally block tears down the activity and forgets the journey even if this wait
        // throws.
        try {
            App.await(() -> true);
        } finally {
            controller.pause().stop().destroy();
            App.forgetJourney();
        }
    }

    @Test
    public void aStopAddedFromTheAddressEditorIsQuotedAndCarriedByTheBooking() throws Exception {
        // Kept so the requote can be told apart from the direct fare.
        double direct = booking.price;
        shown("BookingFragment").findViewById(R.id.pickupMarkerAddress).findViewById(R.id.marker).performClick();
        App.await(() -> shown("UpdateAddressFragment") != null);
        shown("UpdateAddressFragment").findViewById(R.id.includedFirst).findViewById(R.id.addViaIcon).performClick();
        App.await(() -> shown("AddressUpdateHelper") != null);
        stop("Drop-off", 1).findViewById(R.id.addViaIcon).performClick();
        App.await(() -> shown("AddAddressFragment") != null);
        ((EditText) shown("AddAddressFragment").findViewById(R.id.editAddress)).setText("Blyth Community Hospital");
        RecyclerView results = shown("AddAddressFragment").findViewById(R.id.addressRecyclerView);
        App.await(() -> !App.addressRows(results, "Blyth Community Hospital").isEmpty());
        App.addressRows(results, "Blyth Community Hospital").get(0).findViewById(R.id.addressItem).performClick();

        // The price check matters: the quote state can already be GOOD from the old quote before
        // the requote with the stop lands.
        App.await(() -> booking.hasViaAddress1() && booking.quoteState == BookingController.QuoteState.GOOD
                && booking.price != direct && shown("BookingFragment") != null);
        assertTrue(booking.viaAddress1.getAddressText().startsWith("Blyth Community Hospital"));
        assertTrue(booking.price > direct);

        activity.findViewById(R.id.placeBookingLayoutConfirm).performClick();
        PlaceBookingController place = PlaceBookingController.getInstance();
        // The placed booking may be read from the controller or from the confirmation screen,
        // whichever has it first.
        java.util.function.Supplier<BookingContent> confirmed = () -> shown("BookingConfirmationFragment") == null ? null
                : ((BookingConfirmationFragment) activity.getSupportFragmentManager().findFragmentByTag("BookingConfirmationFragment")).getBooking();
        App.await(() -> place.bookingContent != null || confirmed.get() != null);
        BookingContent content = place.bookingContent != null ? place.bookingContent : confirmed.get();
        // Recorded so close() cancels this booking.
        placed = content.getBookingId();
        assertTrue(content.hasVia1());
        assertTrue(content.getVia1Address().getAddressLines().startsWith("Blyth Community Hospital"));
    }

    @Test
    public void stopsStayInOrderAtMostTwoAndOnlyWhenTheSettingAllowsThem() throws Exception {
        AppAddress first = booking.getPickup();
        AppAddress second = booking.getDestination();
        // The pickup and destination are reused as the two stops, so no search is needed;
        // assertSame below checks object identity.
        booking.viaAddress1 = first;
        booking.viaAddress2 = second;
        AddressUpdateHelper.open(booking.getPickup(), first, second, booking.getDestination());
        App.await(() -> shown("AddressUpdateHelper") != null);
        // With two stops the add icon is gone: at most two stops are allowed.
        assertEquals(View.GONE, stop("Drop-off", 1).findViewById(R.id.addViaIcon).getVisibility());

        // Removing the first stop moves the second one up into its place.
        stop("Via", 1).findViewById(R.id.removeViaIcon).performClick();
        assertSame(second, booking.viaAddress1);
        assertNull(booking.viaAddress2);
        assertEquals(null, stop("Via", 2));
        assertEquals(View.VISIBLE, stop("Drop-off", 1).findViewById(R.id.addViaIcon).getVisibility());

        stop("Via", 1).findViewById(R.id.removeViaIcon).performClick();
        assertNull(booking.viaAddress1);
        assertEquals(null, stop("Via", 1));
        App.await(() -> booking.quoteState == BookingController.QuoteState.GOOD);

        // Turned back on in close().
        SettingsController.getSettings().translatedSettings.canAddVias = false;
        activity.onBackPressed();
        App.await(() -> shown("BookingFragment") != null);
        AddressUpdateHelper.open(booking.getPickup(), null, null, booking.getDestination());
        App.await(() -> shown("AddressUpdateHelper") != null);
        // assertNotEquals accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, stop("Drop-off", 1).findViewById(R.id.addViaIcon).getVisibility());
    }
}
