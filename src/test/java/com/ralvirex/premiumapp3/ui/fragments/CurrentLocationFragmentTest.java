package com.ralvirex.premiumapp3.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import app.profile.LandingPageFragmentTest;
import start.App;
import start.Start;
import stubs.gms.MapHost;

@RunWith(Start.Runner.class)
public class CurrentLocationFragmentTest {

    /**
     * Runs both before and after, so a journey left by an earlier test, or by this one, never
     * reaches the next.
     */
    @Before
    @After
    public void noJourneyBeforeOrAfterAsAfterASignOut() {
        App.forgetJourney();
    }

    @Test
    public void signedInHomeTakesTheDeviceAddressAsPickupAndADragBrowsesTheCarsWithoutMovingIt() throws Exception {
        // Set before signing in, as the home screen takes its pickup from the device position.
        System.setProperty("app.location", "55.1272,-1.5084");
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        try {
            BookingController booking = BookingController.getInstance();
            EditText pickup = controller.get().findViewById(R.id.addPickup).findViewById(R.id.editAddress);
            App.await(() -> pickup.getText().toString().startsWith("Blyth Market Place, Blyth"));
            assertTrue(booking.getPickup().isGPS());
            // Within 1e-4 degrees, about 11 m of latitude.
            assertEquals(55.1272, MapHost.current().camera().target.latitude, 1e-4);

            // About 0.0088 degrees north, roughly 1 km: far enough for the camera move to be seen.
            MapHost.drag(55.1360, -1.5110);
            App.await(() -> Math.abs(MapHost.current().camera().target.latitude - 55.1360) < 1e-4 && !MapHost.current().markers().isEmpty());
            // The pickup keeps its address after the drag: moving the map only browses the cars.
            assertTrue(booking.getPickup().getAddressText().startsWith("Blyth Market Place, Blyth"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void backFromTheBookingScreenShowsThePickupInThePickupRow() throws Exception {
        System.setProperty("app.location", "55.1272,-1.5084");
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        try {
            MainActivity activity = controller.get();
            App.pickDestination(activity, "Blyth Beach");
            App.await(() -> LandingPageFragmentTest.shown(activity, "BookingFragment"));
            // Back from the booking screen must return to the current-location screen with the
            // pickup still filled in.
            activity.onBackPressed();
            App.await(() -> LandingPageFragmentTest.shown(activity, "CurrentLocationFragment"));
            EditText pickup = activity.findViewById(R.id.addPickup).findViewById(R.id.editAddress);
            assertTrue(pickup.getText().toString(), pickup.getText().toString().startsWith("Blyth Market Place, Blyth"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
