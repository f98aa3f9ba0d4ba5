package com.ralvirex.premiumapp3.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralvirex.premiumapp3.feed.AppCancelBooking;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.SelectedAddress;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.PlaceBookingController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import app.ui.screens.SelectFlightPickupFragmentTest;
import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class MeetingPointFragmentTest {

    private ActivityController<MainActivity> controller;
    private BookingContent booked;

    @Before
    public void signIn() throws Exception {
        App.forgetJourney();
        System.setProperty("app.location", "55.1272,-1.5084");
        controller = App.signedIn("demo@example.com", "Passw0rd!");
    }

    @After
    public void close() throws Exception {
        if (booked != null) AppCancelBooking.perform(booked.getBookingId());
        PlaceBookingController.getInstance().reset();
        App.forgetJourney();
        controller.pause().stop().destroy();
    }

    @Test
    public void bookingFromAnAirportAsksForTheMeetingPointAndTheBookingCarriesIt() throws Exception {
        MainActivity activity = controller.get();
        BookingController booking = SelectFlightPickupFragmentTest.airportPickup(activity);
        assertEquals(null, SelectFlightPickupFragmentTest.book(activity));
        TextView instructions = activity.findViewById(R.id.txtMeetingInstructions);
        assertTrue(instructions.getText().toString().startsWith("Your driver waits inside the arrivals hall"));

        activity.findViewById(R.id.confirm).performClick();
        App.await(() -> booking.getPickup().isSelectedAddress());
        assertEquals(501, ((SelectedAddress) booking.getPickup().getEnhancedAddress()).getSelected().getMeetingPointId());
        App.await(() -> PlaceBookingController.getInstance().bookingContent != null
                || SelectFlightPickupFragmentTest.shown(activity, "BookingConfirmationFragment") != null);
        booked = PlaceBookingController.getInstance().bookingContent != null ? PlaceBookingController.getInstance().bookingContent
                : ((BookingConfirmationFragment) SelectFlightPickupFragmentTest.shown(activity, "BookingConfirmationFragment")).getBooking();
        assertTrue(booked.getPickupMessage(), booked.getPickupMessage().startsWith("Arrivals hall meeting point: "));
    }
}
