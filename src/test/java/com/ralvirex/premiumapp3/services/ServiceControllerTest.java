package com.ralvirex.premiumapp3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.background.AppPreferences2;

import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class ServiceControllerTest {

    private static final String UPGRADE_URL = "https://play.google.com/store/apps/details?id=com.ralvirex.taxibooker.Phoenix.taxis.Blyth";

    private ActivityController<MainActivity> controller;

    @After
    public void restore() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The minimum version and enabled flag the other tests expect.
        Start.Runner.SERVER.setPreference("MinimumAppVersion", "33.0.0");
        Start.Runner.SERVER.setPreference("AppEnabled", "true");
        // A new process after the update or once the app is enabled again
        ServiceController.updateRequired = false;
        ServiceController.appEnabled = null;
    }

    @Test
    public void savedCredentialsOnAnOutOfDateVersionShowTheUpdateScreenWhichOpensTheStorePage() throws Exception {
        // A minimum above the app's own version.
        Start.Runner.SERVER.setPreference("MinimumAppVersion", "34.0");
        AppPreferences2.INSTANCE.setAutoLoginUsername("demo@example.com");
        AppPreferences2.INSTANCE.setAutoLoginPassword(Utility.md5("Passw0rd!"));
        controller = App.launch();
        MainActivity activity = controller.get();
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag("VersionUpdateFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("VersionUpdateFragment").getView() != null);

        assertEquals(ServiceController.UIState.UPDATE_REQUIRED, ServiceController.currentState);
        activity.getSupportFragmentManager().findFragmentByTag("VersionUpdateFragment").getView().findViewById(R.id.updateBtn).performClick();
        Intent store = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(UPGRADE_URL, store.getDataString());
    }

    @Test
    public void theAppVersionIsOutOfDateOnlyWhenANumberOfTheMinimumIsHigherPartByPart() throws Exception {
        controller = App.signedIn("demo@example.com", "Passw0rd!");
        // Pairs of minimum and whether an update is needed, compared number by number: 33.4.9 is
        // lower because 9 < 21 in the third place, while 33.10 is higher because 10 > 4, although
        // "33.10" sorts before "33.4" as text.
        String[][] cases = {{"33.4.21.5336", "false"}, {"33.4.9", "false"}, {"33.4.21.5337", "true"}, {"33.10", "true"}, {"34", "true"}};
        for (String[] c : cases) {
            Start.Runner.SERVER.setPreference("MinimumAppVersion", c[0]);
            // Reset before each login so a true from an earlier case does not carry over.
            ServiceController.updateRequired = false;
            AsyncTask<?, ?, ?> login = Login.perform("demo@example.com", Utility.md5("Passw0rd!"), false);
            App.await(() -> login.getStatus() == AsyncTask.Status.FINISHED);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), ServiceController.updateRequired);
            if (ServiceController.updateRequired) {
                assertEquals(UPGRADE_URL, ProfileController.INSTANCE.getUpgradeUrl());
            }
        }
    }

    @Test
    public void whenTheServerSaysTheAppIsNotEnabledTheStartShowsNotAvailableAndNoSignIn() throws Exception {
        Start.Runner.SERVER.setPreference("AppEnabled", "false");
        controller = App.launch();
        MainActivity activity = controller.get();
        App.await(() -> ServiceController.currentState == ServiceController.UIState.APP_NOT_ENABLED);
        View toast = activity.findViewById(R.id.toast);
        App.await(() -> toast.getVisibility() == View.VISIBLE);

        assertEquals("Not available", ((TextView) toast.findViewById(R.id.title)).getText().toString());
        // Nothing past the server's answer starts: not initialised and no sign-in button.
        assertFalse(ServiceController.isInitialised());
        assertTrue(activity.findViewById(R.id.loginConfirm) == null);
    }
}
