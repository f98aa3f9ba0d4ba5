package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.background.AppPreferences2;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import start.Start;
import stubs.gms.PlayHost;

@RunWith(Start.Runner.class)
public class LandingPageFragmentTest {

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out in state " + ServiceController.currentState);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void forget() {
        Tasks.authToken = null;
        ProfileController.INSTANCE.cacheProfile(null);
        AppPreferences2.INSTANCE.setAutoLoginUsername("");
        AppPreferences2.INSTANCE.setAutoLoginPassword("");
    }

    public static ActivityController<MainActivity> launch() throws InterruptedException {
        return launch("", "");
    }

    public static ActivityController<MainActivity> launch(String savedUser, String savedPasswordHash) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        PlayHost.install(app);
        Tasks.authToken = null;
        ProfileController.INSTANCE.cacheProfile(null);
        ServiceController.profileRequested = false;
        ServiceController.profileLoaded = false;
        ServiceController.registrationInProgress = false;
        ServiceController.currentState = ServiceController.UIState.STARTING;
        AppPreferences2.INSTANCE.setAutoLoginUsername(savedUser);
        AppPreferences2.INSTANCE.setAutoLoginPassword(savedPasswordHash);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller;
    }

    public static boolean shown(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    public static void type(MainActivity activity, int id, String text) {
        View v = activity.findViewById(id);
        EditText edit = v instanceof EditText ? (EditText) v : firstEditText(v);
        edit.setText(text);
    }

    public static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    public static String toast(MainActivity activity) {
        View toast = activity.findViewById(R.id.toast);
        return ((TextView) toast.findViewById(R.id.title)).getText() + " / " + ((TextView) toast.findViewById(R.id.description)).getText();
    }

    public static void signIn(MainActivity activity, String email, String password) throws InterruptedException {
        await(() -> shown(activity, "LandingPageFragment"));
        type(activity, R.id.loginEmail, email);
        type(activity, R.id.loginPassword, password);
        activity.findViewById(R.id.loginConfirm).performClick();
    }

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        forget();
    }

    @Test
    public void signInWithEmailAndPasswordReachesHome() throws Exception {
        controller = launch();
        MainActivity activity = controller.get();
        signIn(activity, "demo@example.com", "Passw0rd!");
        await(() -> ServiceController.currentState == ServiceController.UIState.MAIN);
        await(() -> shown(activity, "CurrentLocationFragment"));
        assertTrue(ProfileController.isSignedIn());
        assertEquals("Dana", ProfileController.INSTANCE.getFirstName2());
        assertEquals(Utility.md5("Passw0rd!"), AppPreferences2.INSTANCE.getAutoLoginPassword());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysSignedOut() throws Exception {
        controller = launch();
        MainActivity activity = controller.get();
        signIn(activity, "demo@example.com", "wrong-one");
        await(() -> toast(activity).contains("incorrect"));
        assertTrue(toast(activity), toast(activity).endsWith("The email address or password is incorrect"));
        assertFalse(ProfileController.isSignedIn());
        assertEquals(null, Tasks.authToken);
        assertTrue(shown(activity, "LandingPageFragment"));
    }
}
