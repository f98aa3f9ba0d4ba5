package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.feed.AppCancelBooking;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.FlightDetails;
import com.ralvirex.premiumapp3.feeddata.SelectedAddress;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.PlaceBookingController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;
import com.ralvirex.premiumapp3.utils.DateUtility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

/**
 * Each test signs in afresh with the device fixed near Blyth. Any booking a test places is
 * cancelled on the server afterwards, so bookings do not pile up across runs.
 */
@RunWith(Start.Runner.class)
public class SelectFlightPickupFragmentTest {

    private ActivityController<MainActivity> controller;
    /**
     * Set only by tests that place a booking. It stays null otherwise, and close() then has
     * nothing to cancel.
     */
    private BookingContent booked;

    @Before
    public void signIn() throws Exception {
        // Clears any pickup or destination an earlier test left, so the home screen starts without
        // a journey.
        App.forgetJourney();
        // Device position as "latitude,longitude". The pickup search and the nearby airport depend
        // on it.
        System.setProperty("app.location", "55.1272,-1.5084");
        controller = App.signedIn("demo@example.com", "Passw0rd!");
    }

    @After
    public void close() throws Exception {
        // Cancelled while the signed-in activity still exists, before the controllers are reset
        // and the activity is torn down.
        if (booked != null) AppCancelBooking.perform(booked.getBookingId());
        // The controller is a shared instance. Without a reset, its bookingContent carries into
        // the next test and placed() would report that old booking.
        PlaceBookingController.getInstance().reset();
        App.forgetJourney();
        controller.pause().stop().destroy();
    }

    /**
     * Null until the fragment has a view, so await conditions can poll this without a null check
     * on the view.
     */
    private static Fragment shown(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getView() != null ? f : null;
    }

    /** From the home screen to Blyth Beach, then the pickup changed to Newcastle Airport (the server's popular address) on the address screen. */
    private static BookingController airportPickup(MainActivity activity) throws Exception {
        BookingController booking = BookingController.getInstance();
        RecyclerView list = UpdateAddressFragmentTest.openPickupSearch(activity);
        EditText pickup = activity.findViewById(R.id.includedSecond).findViewById(R.id.editAddress);
        pickup.requestFocus();
        pickup.setText("Airport");
        // Both airport rows must be listed before one is chosen, so that index 1 is stable when
        // tapped.
        App.await(() -> App.addressRows(list, "Newcastle International Airport").size() == 2);
        List<View> rows = App.addressRows(list, "Newcastle International Airport");
        rows.get(1).findViewById(R.id.addressItem).performClick();
        // The confirm button is awaited as well, since callers click it next.
        App.await(() -> booking.hasPickup() && booking.getPickup().isAirport() && booking.quoteState == BookingController.QuoteState.GOOD
                && activity.findViewById(R.id.placeBookingLayoutConfirm) != null);
        return booking;
    }

    /** The server's booking being placed, or the one its confirmation screen shows (the placing may already be over). */
    private static BookingContent placed(MainActivity activity) {
        // Prefers the booking still being placed. Only when there is none does it read the
        // confirmation screen, and it is null when neither exists.
        BookingContent placing = PlaceBookingController.getInstance().bookingContent;
        Fragment confirmation = shown(activity, "BookingConfirmationFragment");
        return placing != null || confirmation == null ? placing : ((BookingConfirmationFragment) confirmation).getBooking();
    }

    /** Places the booking from the booking screen and waits for the server's booking (null when a meeting point is asked first). */
    private static BookingContent book(MainActivity activity) throws Exception {
        activity.findViewById(R.id.placeBookingLayoutConfirm).performClick();
        // Either outcome ends the wait. With the meeting point screen up, placed() is still null,
        // and that null is what book() returns.
        App.await(() -> placed(activity) != null || shown(activity, "MeetingPointFragment") != null);
        return placed(activity);
    }

    @Test
    public void anAirportPickupTakesAFlightOfTheChosenAirlineAndTheBookingCarriesIt() throws Exception {
        MainActivity activity = controller.get();
        BookingController booking = airportPickup(activity);
        activity.findViewById(R.id.datetimeLayout).performClick();
        App.await(() -> shown(activity, "SelectFlightPickupFragment") != null);
        SelectFlightPickupFragment screen = (SelectFlightPickupFragment) shown(activity, "SelectFlightPickupFragment");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A pickup tomorrow is what makes the booking a pre-book, as asserted below. resetSearch()
        // then reruns the flight search for that date.
        screen.setPickupDate(tomorrow);
        screen.resetSearch();
        AutoCompleteTextView flightNumber = activity.findViewById(R.id.txtFlightNumber);
        // Typing before the airline pattern is loaded would give no flight suggestions.
        App.await(() -> screen.getAirlinePattern() != null);
        flightNumber.setText("BA");
        // The first suggestion may not yet be a flight, so the wait also checks its type.
        App.await(() -> screen.getSuggestionAdapter().getCount() > 0 && screen.getSuggestionAdapter().getItem(0) instanceof FlightDetails);
        FlightDetails flight = (FlightDetails) screen.getSuggestionAdapter().getItem(0);
        screen.onItemClick(null, flightNumber, 0, 0);
        activity.findViewById(R.id.selectFlightConfirm).performClick();
        App.await(() -> booking.getPickup().isFlight() && booking.quoteState == BookingController.QuoteState.GOOD
                && activity.findViewById(R.id.placeBookingLayoutConfirm) != null);
        // Pickup is set 30 minutes after the flight's UTC arrival, e.g. a 10:00 arrival gives a
        // 10:30 pickup.
        assertEquals(DateUtility.parseDate(flight.arrivalDateUtc).getTime() + TimeUnit.MINUTES.toMillis(30), booking.pickupTime.getTimeInMillis());

        booked = book(activity);
        // endsWith allows the server to keep more than the number typed. The message shows the
        // stored value on failure.
        assertTrue(booked.flightNumber, booked.flightNumber.endsWith(flight.flightNumber));
        assertTrue(booked.isPreBook());
    }

    @Test
    public void bookingFromAnAirportAsksForTheMeetingPointAndTheBookingCarriesIt() throws Exception {
        MainActivity activity = controller.get();
        BookingController booking = airportPickup(activity);
        // Without a flight, an airport pickup opens the meeting point screen before placing, so
        // book() returns null.
        assertEquals(null, book(activity));
        TextView instructions = activity.findViewById(R.id.txtMeetingInstructions);
        assertTrue(instructions.getText().toString().startsWith("Your driver waits inside the arrivals hall"));

        activity.findViewById(R.id.confirm).performClick();
        App.await(() -> booking.getPickup().isSelectedAddress());
        // Confirming stores the chosen meeting point with the pickup. Placing then follows without
        // another tap.
        assertEquals(501, ((SelectedAddress) booking.getPickup().getEnhancedAddress()).getSelected().getMeetingPointId());
        App.await(() -> placed(activity) != null);
        booked = placed(activity);
        assertTrue(booked.getPickupMessage(), booked.getPickupMessage().startsWith("Arrivals hall meeting point: "));
    }
}
