package com.ralvirex.premiumapp3.feeddata;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.Start;

@RunWith(Start.Runner.class)
public class BookingStateEventTest {

    private static AppEvent event(String type, String details, String authorization) {
        // A null details or authorization value becomes JSON null, not the string "null".
        return new Gson().fromJson("{\"BookingId\":7,\"EventType\":\"" + type + "\",\"EventDetails\":" + (details == null ? "null" : "\"" + details + "\"")
                + ",\"AuthorizationReference\":" + (authorization == null ? "null" : "\"" + authorization + "\"") + "}", AppEvent.class);
    }

    @Test
    public void eachEventTypeMovesTheBookingToItsStatus() {
        BookingContent booking = new Gson().fromJson("{\"BookingId\":7,\"Status\":\"CONFIRMED\",\"BookingType\":3}", BookingContent.class);

        // A dispatch event also carries the authorization reference onto the booking.
        booking.setBookingState(event("BookingDispatched", null, "A-1007"));
        assertEquals(BookingStatus.Dispatched, booking.getBookingStatus());
        assertEquals("A-1007", booking.getAuthorizationReference());

        booking.setBookingState(event("VehicleArrived", null, null));
        assertEquals(BookingStatus.VehicleArrived, booking.getBookingStatus());

        booking.setBookingState(event("PassengerOnBoard", "2", null));
        assertEquals(BookingStatus.PassengerOnBoard, booking.getBookingStatus());
        // PassengerOnBoard details "2" become booking stage 2.
        assertEquals(Integer.valueOf(2), booking.getBookingStage());

        // A location update leaves the status as it was.
        booking.setBookingState(event("LocationUpdate", null, null));
        assertEquals(BookingStatus.PassengerOnBoard, booking.getBookingStatus());

        // The triple backslashes put \" into the JSON, so EventDetails holds the string
        // {"LoyaltyReward":1.2}.
        booking.setBookingState(event("BookingCompleted", "{\\\"LoyaltyReward\\\":1.2}", null));
        assertEquals(BookingStatus.Completed, booking.getBookingStatus());
    }

    @Test
    public void cancelledNoFareAndStoppedEventsEndTheBooking() {
        for (String[] pair : new String[][] {{"BookingCancelled", "Cancelled"}, {"NoFare", "NoFare"}, {"Stopped", "Stopped"}}) {
            // Each ending event gets a fresh booking starting from DISPATCHED, so the outcome does
            // not depend on the previous pair.
            BookingContent booking = new Gson().fromJson("{\"BookingId\":7,\"Status\":\"DISPATCHED\",\"BookingType\":3}", BookingContent.class);
            booking.setBookingState(event(pair[0], null, null));
            assertEquals(BookingStatus.valueOf(pair[1]), booking.getBookingStatus());
        }
    }
}
