package app.ui.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import stubs.gms.MapHost;

@RunWith(Start.Runner.class)
public class StageLocationPickerFragmentTest {

    /**
     * Views of fragments that are not resumed, such as one covered by another screen, are ignored.
     * The result is null until the view exists.
     */
    static View shown(MainActivity activity, String tag, int id) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null || !fragment.isResumed() || fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    /**
     * Runs before and after each test, as a sign-out would, so no journey carries between tests.
     */
    @Before
    @After
    public void noJourneyBeforeOrAfterAsAfterASignOut() {
        App.forgetJourney();
    }

    @Test
    public void draggingTheMapUnderThePickupPinSetsThatPlaceAsPickupAndRequotesTheRoute() throws Exception {
        System.setProperty("app.location", "55.1272,-1.5084");
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        MainActivity activity = controller.get();
        try {
            BookingController booking = BookingController.getInstance();
            App.await(booking::hasPickup);
            App.pickDestination(activity, "Blyth Beach");
            App.await(() -> booking.price > 0 && shown(activity, "BookingFragment", R.id.pickupMarkerAddress) != null);
            // Quote from the starting pickup. The new pickup must give a different one.
            double fromMarketPlace = booking.price;

            shown(activity, "BookingFragment", R.id.pickupMarkerAddress).findViewById(R.id.marker).performClick();
            App.await(() -> shown(activity, "UpdateAddressFragment", R.id.locationPinLayout) != null);
            shown(activity, "UpdateAddressFragment", R.id.locationPinLayout).performClick();
            App.await(() -> shown(activity, "StageLocationPickerFragment", R.id.locationPickerConfirm) != null);

            // Retried until drag reports success, since the map may not be ready at first.
            App.await(() -> MapHost.drag(55.1360, -1.5110));
            // The confirm button is usable only once the dragged point's address has been
            // resolved.
            App.await(() -> ((TextView) shown(activity, "StageLocationPickerFragment", R.id.txtAddress)).getText().toString().startsWith("Port of Blyth")
                    && shown(activity, "StageLocationPickerFragment", R.id.locationPickerConfirm).isEnabled());
            shown(activity, "StageLocationPickerFragment", R.id.locationPickerConfirm).performClick();

            // price > 0 rules out a quote still cleared while the route is being requoted.
            App.await(() -> booking.getPickup().getAddressText().startsWith("Port of Blyth") && booking.price > 0 && booking.price != fromMarketPlace);
            // A point picked on the map must not be treated as the device's GPS position.
            assertFalse(booking.getPickup().isGPS());
            assertNotEquals(fromMarketPlace, booking.price, 0.001);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
