package com.ralvirex.premiumapp3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import start.Start;
import stubs.gms.PlayHost;

@RunWith(Start.Runner.class)
public class PlaceBookingControllerTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.addressTextView);
            if (title != null && title.getText().toString().startsWith(text)) return list.getChildAt(i);
        }
        return null;
    }

    static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void destinationSearchGivesTheServersQuoteAndBookNowPlacesTheBooking() throws Exception {
        System.setProperty("app.location", "55.1272,-1.5084");
        Application app = ApplicationProvider.getApplicationContext();
        PlayHost.install(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setPackage(app.getPackageName())).setup();
        MainActivity activity = controller.get();
        try {
            await(() -> activity.findViewById(R.id.loginConfirm) != null || activity.findViewById(R.id.whereContainer) != null);
            if (activity.findViewById(R.id.loginConfirm) != null) {
                ((android.widget.EditText) activity.findViewById(R.id.loginEmail).findViewById(R.id.editText)).setText("demo@example.com");
                ((android.widget.EditText) activity.findViewById(R.id.loginPassword).findViewById(R.id.editText)).setText("Passw0rd!");
                activity.findViewById(R.id.loginConfirm).performClick();
            }
            BookingController booking = BookingController.getInstance();
            await(() -> booking.hasPickup() && activity.findViewById(R.id.whereContainer) != null);

            activity.findViewById(R.id.whereContainer).performClick();
            EditText destination = activity.findViewById(R.id.addDestination).findViewById(R.id.editAddress);
            destination.requestFocus();
            destination.setText("Blyth Beach");
            RecyclerView list = activity.findViewById(R.id.list);
            await(() -> rowWithText(list, "Blyth Beach") != null);
            View row = rowWithText(list, "Blyth Beach");
            View item = row.findViewById(R.id.addressItem);
            if (!(item != null ? item : row).performClick()) touch(item != null ? item : row);

            await(() -> booking.hasDestination() && booking.price > 0 && activity.findViewById(R.id.placeBookingLayoutConfirm) != null);
            assertEquals("Blyth Beach, South Beach, Blyth NE24 3PP", booking.getDestination().getAddressText());
            assertEquals(7.90, booking.price, 0.001);

            activity.findViewById(R.id.placeBookingLayoutConfirm).performClick();
            await(() -> PlaceBookingController.instance != null && PlaceBookingController.instance.bookingContent != null);
            BookingContent placed = PlaceBookingController.instance.bookingContent;
            assertTrue(placed.getBookingId() > 0);
            assertNotNull(placed.bookingReference);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
