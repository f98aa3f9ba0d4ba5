package com.ralvirex.premiumapp3.services;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class AddressControllerSearchTest {

    /**
     * Runs both before and after, so no journey leaks into or out of this test.
     */
    @Before
    @After
    public void noJourneyBeforeOrAfterAsAfterASignOut() {
        App.forgetJourney();
    }

    @Test
    public void aFullPostcodeIsSearchedOnTheServerAloneAndItsPlaceBecomesTheDestination() throws Exception {
        // Set before sign-in so the pickup found by hasPickup is near this position.
        System.setProperty("app.location", "55.1272,-1.5084");
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        MainActivity activity = controller.get();
        try {
            BookingController booking = BookingController.getInstance();
            App.await(booking::hasPickup);
            RecyclerView list = App.searchDestination(activity, "NE24 3PP");
            App.await(() -> !App.addressRows(list, "Blyth Beach").isEmpty());
            // After the first row appears, waits two more seconds so any later results would have
            // arrived. Then exactly one "Blyth Beach" row must remain.
            long settled = System.currentTimeMillis() + 2000;
            App.await(() -> System.currentTimeMillis() > settled);
            assertEquals(1, App.addressRows(list, "Blyth Beach").size());

            App.addressRows(list, "Blyth Beach").get(0).findViewById(R.id.addressItem).performClick();
            App.await(booking::hasDestination);
            assertEquals("Blyth Beach, South Beach, Blyth, NE24 3PP", booking.getDestination().getAddressText());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
