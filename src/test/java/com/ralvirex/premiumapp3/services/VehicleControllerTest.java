package com.ralvirex.premiumapp3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;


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
public class VehicleControllerTest {

    /**
     * Runs before and after, so neither a leftover journey nor this test's own reaches another
     * test.
     */
    @Before
    @After
    public void noJourneyBeforeOrAfterAsAfterASignOut() {
        App.forgetJourney();
    }

    @Test
    public void theBookingScreenShowsCarsAndPickupEtaAndChoosingEstateQuotesItsOwnPrice() throws Exception {
        // Set before sign-in, which is when the pickup is first found.
        System.setProperty("app.location", "55.1272,-1.5084");
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        MainActivity activity = controller.get();
        try {
            BookingController booking = BookingController.getInstance();
            App.await(booking::hasPickup);
            App.pickDestination(activity, "Blyth Beach");
            App.await(() -> booking.price > 0 && activity.findViewById(R.id.carSliderTabs) != null);
            TextView eta = activity.findViewById(R.id.pickupMarkerAddress).findViewById(R.id.etaValue);
            // The ETA is read only after map markers appear, and must then be digits only.
            App.await(() -> !MapHost.current().markers().isEmpty());
            App.await(() -> eta.getText().toString().matches("\\d+"));
            double saloon = booking.price;
            int saloonId = booking.vehicleSpecificationId;

            // The tab strip is the slider's first child; tab 1 matches vehicle specification 1
            // below.
            ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.carSliderTabs)).getChildAt(0);
            tabs.getChildAt(1).performClick();
            int estateId = SettingsController.getVehicleSpecifications().get(1).getVehicleSpecificationId();
            // The price stays above zero from the previous quote, so the wait also needs it to
            // change.
            App.await(() -> booking.vehicleSpecificationId == estateId && booking.price > 0 && booking.price != saloon);
            assertNotEquals(saloonId, estateId);
            assertEquals(estateId, VehicleController.currentSpecificationId);
            assertTrue(booking.price > saloon);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
