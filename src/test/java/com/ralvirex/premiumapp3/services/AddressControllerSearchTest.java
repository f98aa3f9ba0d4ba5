package com.ralvirex.premiumapp3.services;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class AddressControllerSearchTest {

    static List<View> rows(RecyclerView list, String text) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.addressTextView);
            if (title != null && title.getText().toString().startsWith(text)) out.add(list.getChildAt(i));
        }
        return out;
    }

    @Before
    @After
    public void noJourneyBeforeOrAfterAsAfterASignOut() {
        if (!SettingsController.getVehicleSpecifications().isEmpty()) BookingController.getInstance().reset();
        LocationController.INSTANCE.reset();
        VehicleController.INSTANCE.reset();
        VehicleController.INSTANCE.setLastRequestLatLng(null);
        AddressController.INSTANCE.reset();
    }

    @Test
    public void aFullPostcodeIsSearchedOnTheServerAloneAndItsPlaceBecomesTheDestination() throws Exception {
        System.setProperty("app.location", "55.1272,-1.5084");
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        MainActivity activity = controller.get();
        try {
            BookingController booking = BookingController.getInstance();
            App.await(booking::hasPickup);
            activity.findViewById(R.id.whereContainer).performClick();
            EditText destination = activity.findViewById(R.id.addDestination).findViewById(R.id.editAddress);
            destination.requestFocus();
            destination.setText("NE24 3PP");
            RecyclerView list = activity.findViewById(R.id.list);
            App.await(() -> !rows(list, "Blyth Beach").isEmpty());
            long settled = System.currentTimeMillis() + 2000;
            App.await(() -> System.currentTimeMillis() > settled);
            assertEquals(1, rows(list, "Blyth Beach").size());

            rows(list, "Blyth Beach").get(0).findViewById(R.id.addressItem).performClick();
            App.await(booking::hasDestination);
            assertEquals("Blyth Beach, South Beach, Blyth, NE24 3PP", booking.getDestination().getAddressText());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
