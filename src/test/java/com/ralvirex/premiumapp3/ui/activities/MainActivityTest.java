package com.ralvirex.premiumapp3.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.services.SettingsController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import app.profile.LandingPageFragmentTest;
import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void launcherShowsSplashThenSignInWithTheServersCompany() throws Exception {
        // Signing out first makes the launch take the signed-out path, so the flow must end on the
        // landing page.
        LandingPageFragmentTest.signOut();
        Application app = ApplicationProvider.getApplicationContext();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Start.launch opens the first launcher activity the manifest resolves, so this checks
        // that this entry is MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);

        controller = App.launch();
        MainActivity activity = controller.get();
        // Checked straight after launch, before any await gives the splash time to be replaced.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SplashScreenFragment"));

        App.await(() -> LandingPageFragmentTest.shown(activity, "LandingPageFragment"));
        assertEquals(ServiceController.UIState.REGISTRATION_OR_LOGIN, ServiceController.currentState);
        assertTrue(ServiceController.bootstrapReceived);
        // The tag is expected exactly as the server sends it, which shows the bootstrap reply
        // reached the settings.
        assertEquals("Taxis across Blyth, Cramlington and Newcastle", SettingsController.INSTANCE.getCompanyTag());
    }
}
