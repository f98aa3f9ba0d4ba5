package com.ralvirex.premiumapp3.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import start.Start;
import stubs.gms.MapHost;
import stubs.gms.PlayHost;

@RunWith(Start.Runner.class)
public class CurrentLocationFragmentTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void signedInHomeCentresOnTheDeviceAndShowsItsAddressAsPickup() throws Exception {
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
            await(() -> BookingController.getInstance().hasPickup());

            assertEquals("Blyth Market Place, Blyth NE24 1AB, UK", BookingController.getInstance().getPickup().getAddressText());
            assertTrue(BookingController.getInstance().getPickup().isGPS());
            EditText pickup = activity.findViewById(R.id.addPickup).findViewById(R.id.editAddress);
            await(() -> pickup.getText().toString().equals("Blyth Market Place, Blyth NE24 1AB, UK"));
            assertEquals(55.1272, MapHost.current().camera().target.latitude, 1e-4);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
