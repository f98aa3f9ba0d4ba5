package com.ralvirex.premiumapp3.ui.fragments;

import static app.profile.LandingPageFragmentTest.await;
import static app.profile.LandingPageFragmentTest.launch;
import static app.profile.LandingPageFragmentTest.shown;
import static app.profile.LandingPageFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.background.AppPreferences2;
import com.ralvirex.premiumapp3.services.PresentationController;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.Start;

@RunWith(Start.Runner.class)
public class DrawerFragmentTest {

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        app.profile.LandingPageFragmentTest.forget();
    }

    @Test
    public void signOutFromTheDrawerReturnsToSignIn() throws Exception {
        controller = launch();
        MainActivity activity = controller.get();
        signIn(activity, "demo@example.com", "Passw0rd!");
        await(() -> shown(activity, "CurrentLocationFragment"));
        activity.findViewById(R.id.firstCard).performClick();
        TextView name = activity.findViewById(R.id.userFirstName);
        await(() -> name.getText().length() > 0);
        assertEquals("Dana Robson", name.getText().toString());

        activity.findViewById(R.id.btnSignOut).performClick();
        await(() -> ServiceController.currentState == ServiceController.UIState.REGISTRATION_OR_LOGIN);
        await(() -> shown(activity, "LandingPageFragment"));
        assertFalse(ProfileController.isSignedIn());
        assertEquals(null, Tasks.authToken);
        assertFalse(AppPreferences2.INSTANCE.getHasAutoLogin());
    }
}
