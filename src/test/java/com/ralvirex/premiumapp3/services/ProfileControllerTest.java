package com.ralvirex.premiumapp3.services;

import static app.profile.LandingPageFragmentTest.await;
import static app.profile.LandingPageFragmentTest.launch;
import static app.profile.LandingPageFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.background.AppPreferences2;
import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.premiumapp3.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.Start;

@RunWith(Start.Runner.class)
public class ProfileControllerTest {

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        app.profile.LandingPageFragmentTest.forget();
    }

    private static void signedOut() {
        Tasks.authToken = null;
        ProfileController.INSTANCE.cacheProfile(null);
    }

    private static Tasks.Result<Login> signIn(String email, String password) throws Exception {
        return Login.perform(email, Utility.md5(password), false).get();
    }

    @Test
    public void savedCredentialsSignInByThemselvesAtStart() throws Exception {
        signedOut();
        controller = launch("demo@example.com", Utility.md5("Passw0rd!"));
        MainActivity activity = controller.get();
        await(() -> shown(activity, "CurrentLocationFragment"));
        assertEquals(ServiceController.UIState.MAIN, ServiceController.currentState);
        assertTrue(ProfileController.isSignedIn());
        assertEquals("Dana Robson", ProfileController.getFullName2());
        await(() -> ProfileController.INSTANCE.getProfile().getPassengerRating() > 0);
    }

    @Test
    public void savedCredentialsThatNoLongerWorkLeadToSignIn() throws Exception {
        signedOut();
        controller = launch("demo@example.com", Utility.md5("an-old-password"));
        MainActivity activity = controller.get();
        await(() -> shown(activity, "LandingPageFragment"));
        assertEquals(ServiceController.UIState.REGISTRATION_OR_LOGIN, ServiceController.currentState);
        assertFalse(ProfileController.isSignedIn());
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInNeeds() throws Exception {
        signedOut();
        assertEquals(Tasks.State.SUCCESS, signIn("demo@example.com", "Passw0rd!").state);
        await(ProfileController::isSignedIn);
        try {
            ProfileController.INSTANCE.changePassword(Utility.md5("N3w-secret!"), "N3w-secret!");
            await(() -> AppPreferences2.INSTANCE.getAutoLoginPassword().equals(Utility.md5("N3w-secret!")));
            assertEquals(Tasks.State.FAILED, signIn("demo@example.com", "Passw0rd!").state);
            assertEquals(Tasks.State.SUCCESS, signIn("demo@example.com", "N3w-secret!").state);
        } finally {
            ProfileController.INSTANCE.changePassword(Utility.md5("Passw0rd!"), "Passw0rd!");
            await(() -> AppPreferences2.INSTANCE.getAutoLoginPassword().equals(Utility.md5("Passw0rd!")));
        }
    }

    @Test
    public void changedNamesReachTheServersUser() throws Exception {
        signedOut();
        assertEquals(Tasks.State.SUCCESS, signIn("demo@example.com", "Passw0rd!").state);
        await(ProfileController::isSignedIn);
        ProfileController p = ProfileController.INSTANCE;
        try {
            p.updateProfile(p.getUserName2(), "Danielle", "Robson-Hale", ProfileController.getTelephone2(), p.getProfile().getCountryId(), null);
            await(() -> "Danielle".equals(p.getFirstName2()));
            assertEquals("Danielle Robson-Hale", signIn("demo@example.com", "Passw0rd!").result.payload.content.profile.getFullName());
        } finally {
            p.updateProfile(p.getUserName2(), "Dana", "Robson", ProfileController.getTelephone2(), p.getProfile().getCountryId(), null);
            await(() -> "Dana".equals(p.getFirstName2()));
        }
    }
}
