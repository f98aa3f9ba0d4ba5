package app.ui.screens;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

/**
 * Forgetting the journey before and after keeps past pickups and destinations from leaking between
 * tests.
 */
@RunWith(Start.Runner.class)
public class UpdateAddressFragmentTest {

    @Before
    @After
    public void noJourneyBeforeOrAfter() {
        App.forgetJourney();
    }

    /** Taps the booking screen's pickup marker and returns the address screen's list. */
    static RecyclerView openPickupSearch(MainActivity activity) throws Exception {
        BookingController booking = BookingController.getInstance();
        App.await(() -> booking.hasPickup() && activity.findViewById(R.id.whereContainer) != null);
        App.pickDestination(activity, "Blyth Beach");
        App.await(() -> booking.hasDestination() && activity.findViewById(R.id.pickupMarkerAddress) != null);
        activity.findViewById(R.id.pickupMarkerAddress).findViewById(R.id.marker).performClick();
        App.await(() -> activity.findViewById(R.id.updateRecyclerView) != null);
        return activity.findViewById(R.id.updateRecyclerView);
    }

    @Test
    public void thePickupSearchListsTheRecentAddressesNearTheDeviceFromPastJourneys() throws Exception {
        System.setProperty("app.location", "55.1272,-1.5084");
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        try {
            RecyclerView list = openPickupSearch(controller.get());
            // Waits for the row on screen, then checks that the controller's own entry for it is
            // marked recent.
            App.await(() -> !App.addressRows(list, "Croft Park").isEmpty());
            AppAddress recent = AddressController.INSTANCE.getNearbyAddresses().stream()
                    .filter(a -> a.getFirstLine().startsWith("Croft Park")).findFirst().orElseThrow();
            assertTrue(recent.isRecent());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
