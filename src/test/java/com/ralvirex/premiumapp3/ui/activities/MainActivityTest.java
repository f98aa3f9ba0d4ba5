package com.ralvirex.premiumapp3.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.services.SettingsController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import start.Start;
import stubs.gms.PlayHost;

@RunWith(Start.Runner.class)
public class MainActivityTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void launcherShowsSplashThenSignInWithTheServersCompany() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PlayHost.install(app);
        // the app's own sign-out, so that the launch starts signed out whatever ran before in this JVM
        if (ProfileController.INSTANCE.isSignedIn()) ProfileController.INSTANCE.handleUnRegisterDeviceForToken(new UnRegisterDeviceForToken());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Fragment splash = activity.getSupportFragmentManager().findFragmentByTag("SplashScreenFragment");
        assertNotNull(splash);

        await(() -> activity.getSupportFragmentManager().findFragmentByTag("LandingPageFragment") != null);
        assertEquals(ServiceController.UIState.REGISTRATION_OR_LOGIN, ServiceController.currentState);
        assertTrue(ServiceController.bootstrapReceived);
        assertEquals("Taxis across Blyth, Cramlington and Newcastle", SettingsController.INSTANCE.getCompanyTag());
    }
}
