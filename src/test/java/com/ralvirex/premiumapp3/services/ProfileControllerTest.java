package com.ralvirex.premiumapp3.services;

import static app.profile.LandingPageFragmentTest.screen;
import static app.profile.LandingPageFragmentTest.signOut;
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

import start.App;
import start.Start;

/**
 * Each test signs in to the shared account and leaves its password and names as they were.
 */
@RunWith(Start.Runner.class)
public class ProfileControllerTest {

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        // Signs out after every test so the next starts signed out.
        if (controller != null) controller.pause().stop().destroy();
        signOut();
    }

    private static Tasks.Result<Login> signIn(String email, String password) throws Exception {
        // The password goes as its MD5 hash; get() blocks until the login ends.
        return Login.perform(email, Utility.md5(password), false).get();
    }

    /** As a new process of the app: what it keeps in memory goes, what it saved stays. */
    private static void newProcess() {
        Tasks.authToken = null;
        ProfileController.INSTANCE.cacheProfile(null);
        ServiceController.profileRequested = false;
        ServiceController.profileLoaded = false;
    }

    @Test
    public void savedCredentialsSignInByThemselvesAtStart() throws Exception {
        signOut();
        // Signing in saves the credentials; the activity is then dropped and newProcess clears
        // memory, so only the saved values remain.
        App.signedIn("demo@example.com", "Passw0rd!").pause().stop().destroy();
        newProcess();

        controller = App.launch();
        MainActivity activity = controller.get();
        screen(activity, "CurrentLocationFragment");
        assertEquals(ServiceController.UIState.MAIN, ServiceController.currentState);
        assertTrue(ProfileController.isSignedIn());
        assertEquals("Dana Robson", ProfileController.getFullName2());
        App.await(() -> ProfileController.INSTANCE.getProfile().getPassengerRating() > 0);
    }

    @Test
    public void savedCredentialsThatNoLongerWorkLeadToSignIn() throws Exception {
        signOut();
        // A saved hash the server no longer accepts.
        AppPreferences2.INSTANCE.setAutoLoginUsername("demo@example.com");
        AppPreferences2.INSTANCE.setAutoLoginPassword(Utility.md5("an-old-password"));
        controller = App.launch();
        screen(controller.get(), "LandingPageFragment");
        assertEquals(ServiceController.UIState.REGISTRATION_OR_LOGIN, ServiceController.currentState);
        assertFalse(ProfileController.isSignedIn());
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInNeeds() throws Exception {
        signOut();
        assertEquals(Tasks.State.SUCCESS, signIn("demo@example.com", "Passw0rd!").state);
        App.await(ProfileController::isSignedIn);
        try {
            ProfileController.INSTANCE.changePassword(Utility.md5("N3w-secret!"), "N3w-secret!");
            // The new hash must be saved before the old password is tried.
            App.await(() -> AppPreferences2.INSTANCE.getAutoLoginPassword().equals(Utility.md5("N3w-secret!")));
            assertEquals(Tasks.State.FAILED, signIn("demo@example.com", "Passw0rd!").state);
            assertEquals(Tasks.State.SUCCESS, signIn("demo@example.com", "N3w-secret!").state);
        } finally {
            // Puts the original password back, which every other test signs in with.
            ProfileController.INSTANCE.changePassword(Utility.md5("Passw0rd!"), "Passw0rd!");
            App.await(() -> AppPreferences2.INSTANCE.getAutoLoginPassword().equals(Utility.md5("Passw0rd!")));
        }
    }

    @Test
    public void changedNamesReachTheServersUser() throws Exception {
        signOut();
        assertEquals(Tasks.State.SUCCESS, signIn("demo@example.com", "Passw0rd!").state);
        App.await(ProfileController::isSignedIn);
        ProfileController p = ProfileController.INSTANCE;
        try {
            p.updateProfile(p.getUserName2(), "Danielle", "Robson-Hale", ProfileController.getTelephone2(), p.getProfile().getCountryId(), null);
            App.await(() -> "Danielle".equals(p.getFirstName2()));
            // A fresh sign-in returns the server's profile, so the names are checked there, not in
            // the cache.
            assertEquals("Danielle Robson-Hale", signIn("demo@example.com", "Passw0rd!").result.payload.content.profile.getFullName());
        } finally {
            // Restores the original names for the other tests.
            p.updateProfile(p.getUserName2(), "Dana", "Robson", ProfileController.getTelephone2(), p.getProfile().getCountryId(), null);
            App.await(() -> "Dana".equals(p.getFirstName2()));
        }
    }
}
