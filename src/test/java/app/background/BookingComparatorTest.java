package app.background;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ralvirex.premiumapp3.feeddata.BookingContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.Start;

@RunWith(Start.Runner.class)
public class BookingComparatorTest {

    /**
     * Uses the server's field names. Pickup dates are in the form "yyyy-MM-dd HH:mm:ss.SSS".
     */
    private static BookingContent booking(int id, String status, String utcPickup) {
        return new Gson().fromJson("{\"BookingId\":" + id + ",\"Status\":\"" + status + "\",\"BookingType\":3,\"utcPickUpDate\":\"" + utcPickup + "\"}",
                BookingContent.class);
    }

    private static List<Integer> sortedIds(BookingContent... bookings) {
        List<BookingContent> list = new ArrayList<>(Arrays.asList(bookings));
        list.sort(BookingCache.BookingComparator.INSTANCE);
        List<Integer> ids = new ArrayList<>();
        for (BookingContent b : list) ids.add(b.getBookingId());
        return ids;
    }

    @Test
    public void liveBookingsComeFirstThenUpcomingThenFinished() {
        // Status outranks date: 3, on board with a pickup ten years older, still comes first.
        assertEquals(Arrays.asList(3, 2, 1), sortedIds(
                booking(1, "COMPLETED", "2030-01-01 10:00:00.000"),
                booking(2, "CONFIRMED", "2030-01-01 09:00:00.000"),
                booking(3, "PASSENGERONBOARD", "2020-01-01 08:00:00.000")));
        // VEHICLEARRIVED counts as live and goes ahead of CANCELLED.
        assertEquals(Arrays.asList(5, 4), sortedIds(
                booking(4, "CANCELLED", "2030-01-01 10:00:00.000"),
                booking(5, "VEHICLEARRIVED", "2020-01-01 10:00:00.000")));
    }

    @Test
    public void upcomingBookingsShowTheSoonestFirstAndFinishedOnesTheLatestFirst() {
        // Upcoming bookings go soonest first, finished ones latest first, so the same dates sort
        // in opposite orders.
        assertEquals(Arrays.asList(8, 9), sortedIds(
                booking(9, "BOOKEDNOTACTIVE", "2030-05-02 10:00:00.000"),
                booking(8, "BOOKEDNOTACTIVE", "2030-05-01 10:00:00.000")));
        assertEquals(Arrays.asList(7, 6), sortedIds(
                booking(6, "COMPLETED", "2024-05-01 10:00:00.000"),
                booking(7, "COMPLETED", "2024-05-02 10:00:00.000")));
    }
}
