package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.background.BookingCache;
import app.background.BookingCacheTest;

import com.ralvirex.premiumapp3.feed.GetAppBookingById;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.BookingStatus;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import start.App;
import start.Start;
import stubs.gms.MapHost;

@RunWith(Start.Runner.class)
public class BookingDetailsFragmentTest {

    @Test
    public void trackingShowsTheDispatchedDriverOfTheBooking() throws Exception {
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        try {
            MainActivity activity = controller.get();
            int id = BookingCacheTest.book();
            BookingCache.INSTANCE.refreshBookings(true);
            App.await(() -> BookingCacheTest.cached(id) != null);
            // Advancing the server clock moves the booking on until it carries vehicle details.
            Start.Runner.SERVER.advanceClock(15);
            // get() blocks until the fetch by id is done, so the cache can pick up the updated
            // booking.
            GetAppBookingById.perform(id).get();
            App.await(() -> BookingCacheTest.cached(id) != null && BookingCacheTest.cached(id).hasVehicleDetails());
            BookingContent booking = BookingCacheTest.cached(id);

            BookingDetailsFragment.show(id, "BookingFragment");
            // Waits for the driver's name to match, because the screen fills in after it is shown.
            App.await(() -> BookingDetailsFragment.isShowingBooking(id) && activity.findViewById(R.id.driverName1) != null
                    && booking.vehicleDetails.getDriverName().contentEquals(((TextView) activity.findViewById(R.id.driverName1)).getText()));
            // The rating is shown with one decimal in the default locale, e.g. 4.0 becomes "4.0".
            assertEquals(String.format(java.util.Locale.getDefault(), "%.1f", booking.vehicleDetails.getRating()),
                    ((TextView) activity.findViewById(R.id.driverRating1)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void trackingMovesTheCarOnTheMapAndDrawsItsRouteToThePickup() throws Exception {
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        try {
            // The pickup's coordinates here are the ones the route is expected to end at below.
            int id = BookingCacheTest.book(3, ",\"pickupAddress\":{\"Latitude\":55.1105,\"Longitude\":-1.496,\"FirstLine\":\"Blyth Beach\"}"
                    + ",\"destinationAddress\":{\"Latitude\":55.1272,\"Longitude\":-1.5084,\"FirstLine\":\"Blyth Market Place\"}", "");
            Start.Runner.SERVER.advanceClock(15);
            BookingCache.INSTANCE.refreshBookings(true);
            App.await(() -> BookingCacheTest.cached(id) != null && BookingCacheTest.cached(id).getBookingStatus() == BookingStatus.Dispatched);

            BookingDetailsFragment.show(id, "BookingFragment");
            App.await(() -> BookingDetailsFragment.isShowingBooking(id) && fragment(controller).getTaxiLocation() != null
                    && fragment(controller).getRoute() != null && markerAt(at(fragment(controller).getTaxiLocation().position)));
            String first = at(fragment(controller).getTaxiLocation().position);
            int points = fragment(controller).getRoute().overviewRoute.size();
            assertTrue(points > 1);
            // The route's point count must appear in the printed polyline, so the map draws the
            // whole route.
            assertTrue(MapHost.describe().contains("polyline pl") && MapHost.describe().contains(" " + points + " points "));
            // The route ends at the pickup, printed with five decimals: -1.496 becomes "-1.49600".
            assertTrue(MapHost.describe().contains("-> 55.11050,-1.49600"));

            Start.Runner.SERVER.advanceClock(30);
            // The old position must lose its marker, so the car is moved rather than drawn a
            // second time.
            App.await(() -> !at(fragment(controller).getTaxiLocation().position).equals(first)
                    && !markerAt(first));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static BookingDetailsFragment fragment(ActivityController<MainActivity> controller) {
        return (BookingDetailsFragment) controller.get().getSupportFragmentManager().findFragmentByTag(BookingDetailsFragment.TAG);
    }

    /** The shown map has a marker at that position (as the map prints it). */
    private static boolean markerAt(String position) {
        // Marker lines start with two spaces and "marker ". The position must have spaces on both
        // sides so a longer number sharing the same prefix does not match.
        return MapHost.describe().lines().anyMatch(line -> line.startsWith("  marker ") && line.contains(" " + position + " "));
    }

    private static String at(com.google.android.gms.maps.model.LatLng position) {
        // Locale.ROOT keeps the decimal point a '.' whatever the default locale, to match how the
        // map prints; five decimals, e.g. 55.1105 becomes "55.11050".
        return String.format(Locale.ROOT, "%.5f,%.5f", position.latitude, position.longitude);
    }
}
