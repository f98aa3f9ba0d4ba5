package com.ralvirex.premiumapp3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ralvirex.premiumapp3.feed.DeleteFavourite;
import com.ralvirex.premiumapp3.feed.SaveFavourite;
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import start.Start;
import stubs.gms.PlayHost;

@RunWith(Start.Runner.class)
public class AddressControllerTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static FavouriteAddress named(String name) {
        List<FavouriteAddress> all = AddressController.INSTANCE.getFavouriteAddresses();
        if (all != null) for (FavouriteAddress f : all) if (name.equals(f.getName())) return f;
        return null;
    }

    @Test
    public void savingACustomFavouriteRefreshesTheListAndDeletingRemovesIt() throws Exception {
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

            String name = "Gym " + System.nanoTime();
            SaveFavourite.perform(null, BookingController.getInstance().getPickup(), FavouriteAddress.Category.Custom, name,
                    SaveFavourite.Action.Add);
            await(() -> named(name) != null);
            FavouriteAddress saved = named(name);
            assertEquals(FavouriteAddress.Category.Custom, saved.getCategory());
            assertNotNull(saved.getFavouriteId());

            DeleteFavourite.perform(saved.getFavouriteId());
            await(() -> named(name) == null);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
