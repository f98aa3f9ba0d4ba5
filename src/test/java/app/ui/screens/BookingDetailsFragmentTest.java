package app.ui.screens;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.background.BookingCache;
import app.background.BookingCacheTest;

import com.ralvirex.premiumapp3.feed.GetAppBookingById;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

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
            Start.Runner.SERVER.advanceClock(15);
            GetAppBookingById.perform(id).get();
            App.await(() -> BookingCacheTest.cached(id) != null && BookingCacheTest.cached(id).hasVehicleDetails());
            BookingContent booking = BookingCacheTest.cached(id);

            BookingDetailsFragment.show(id, "BookingFragment");
            App.await(() -> BookingDetailsFragment.isShowingBooking(id) && activity.findViewById(R.id.driverName1) != null
                    && booking.vehicleDetails.getDriverName().contentEquals(((TextView) activity.findViewById(R.id.driverName1)).getText()));
            assertEquals(String.format(java.util.Locale.getDefault(), "%.1f", booking.vehicleDetails.getRating()),
                    ((TextView) activity.findViewById(R.id.driverRating1)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
