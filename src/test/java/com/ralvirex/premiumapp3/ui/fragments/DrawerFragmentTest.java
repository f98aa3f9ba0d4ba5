package com.ralvirex.premiumapp3.ui.fragments;

import static app.profile.LandingPageFragmentTest.screen;
import static app.profile.LandingPageFragmentTest.signOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.background.AppPreferences2;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class DrawerFragmentTest {

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        // Signing out after every test keeps an auto-login from carrying into the next test.
        if (controller != null) controller.pause().stop().destroy();
        signOut();
    }

    @Test
    public void signOutFromTheDrawerReturnsToSignIn() throws Exception {
        // Signed out first, so the sign-in below starts from the landing page whatever an earlier
        // test left.
        signOut();
        controller = App.signedIn("demo@example.com", "Passw0rd!");
        MainActivity activity = controller.get();
        // firstCard opens the drawer; the name is filled in later, hence the wait.
        activity.findViewById(R.id.firstCard).performClick();
        TextView name = activity.findViewById(R.id.userFirstName);
        App.await(() -> name.getText().length() > 0);
        assertEquals("Dana Robson", name.getText().toString());

        activity.findViewById(R.id.btnSignOut).performClick();
        screen(activity, "LandingPageFragment");
        assertEquals(ServiceController.UIState.REGISTRATION_OR_LOGIN, ServiceController.currentState);
        assertFalse(ProfileController.isSignedIn());
        // Signing out must also clear the token and the auto-login flag, not only change the
        // screen.
        assertEquals(null, Tasks.authToken);
        assertFalse(AppPreferences2.INSTANCE.getHasAutoLogin());
    }

    @Test
    public void minimumRequirementsFromTheDrawerLoadsTheServersPageInTheDeviceLanguage() throws Exception {
        controller = App.signedIn("demo@example.com", "Passw0rd!");
        MainActivity activity = controller.get();
        activity.findViewById(R.id.firstCard).performClick();
        activity.findViewById(R.id.minimumRequirements).performClick();
        View page = screen(activity, "MinimumRequirementsFragment");
        // The URL carries the device language as a language tag, e.g. en-GB for a UK locale.
        assertEquals(Start.Runner.SERVER.baseUrl() + "/MinimumRequirements?lang=" + Locale.getDefault().toLanguageTag(),
                shadowOf((WebView) page.findViewById(R.id.minRequirementsWebView)).getLastLoadedUrl());
        // The error title stays hidden, so the page load reported no failure.
        assertEquals(View.GONE, page.findViewById(R.id.minRequirementsErrorTitle).getVisibility());
    }
}
