package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.background.AppPreferences2;
import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class LandingPageFragmentTest {

    /** Signed in: the app's own sign-out (the handler of UnRegisterDeviceForToken); otherwise no saved credentials either. */
    public static void signOut() {
        // The handler runs the app's own sign-out, and only when signed in.
        if (ProfileController.isSignedIn()) {
            ProfileController.INSTANCE.handleUnRegisterDeviceForToken(new UnRegisterDeviceForToken());
        }
        // Runs either way, so the next launch does not sign in with saved credentials.
        AppPreferences2.INSTANCE.setAutoLoginUsername("");
        AppPreferences2.INSTANCE.setAutoLoginPassword("");
    }

    /**
     * Calls start.Start.Runner.SERVER as the JVM started it, through the class loader that loaded the runner: Robolectric's
     * sandbox loads start.Start$Runner again, and that copy would start a second stand-in that the app does not talk to.
     */
    private static Object standIn(String method, Object... args) {
        try {
            // Start$Runner is loaded again inside the sandbox; going through the system class
            // loader reaches the SERVER the app talks to.
            Object server = Class.forName("start.Start$Runner", true, ClassLoader.getSystemClassLoader()).getField("SERVER").get(null);
            Class<?>[] types = new Class<?>[args.length];
            // Every parameter is typed String, so only methods taking Strings can be reached, and
            // every argument must be a String.
            java.util.Arrays.fill(types, String.class);
            return server.getClass().getMethod(method, types).invoke(server, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The validation code the stand-in issued last for a telephone number or e-mail address, or null. */
    public static String validationCode(String telephoneOrEmail) {
        return (String) standIn("validationCode", telephoneOrEmail);
    }

    /** The stand-in serves another value for a setting (JSON, or a bare word as a string). */
    public static void setPreference(String name, String value) {
        standIn("setPreference", name, value);
    }

    public static boolean shown(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is added but not visible does not count.
        return f != null && f.isVisible();
    }

    /** The view of the screen with that tag, once it is shown. */
    public static View screen(MainActivity activity, String tag) throws InterruptedException {
        App.await(() -> shown(activity, tag));
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    public static EditText field(MainActivity activity, int id) {
        // The id may point to a container; this returns the first EditText found depth first, or
        // null if there is none.
        return firstEditText(activity.findViewById(id));
    }

    public static void type(MainActivity activity, int id, String text) {
        EditText edit = field(activity, id);
        // The field has focus when the text changes, as with real typing.
        edit.requestFocus();
        edit.setText(text);
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The shown alert (FallDownToast) as "title / description". */
    public static String toast(MainActivity activity) {
        View toast = activity.findViewById(R.id.toast);
        // An empty toast reads " / ".
        return ((TextView) toast.findViewById(R.id.title)).getText() + " / " + ((TextView) toast.findViewById(R.id.description)).getText();
    }

    public static void awaitToast(MainActivity activity) throws InterruptedException {
        // Waits for a title. With an empty title the text starts with " /", e.g. " / " when both
        // parts are empty.
        App.await(() -> !toast(activity).startsWith(" /"));
    }

    /** Launches signed out and signs in through the sign-in screen with these credentials (which may be wrong). */
    static MainActivity signInWith(ActivityController<MainActivity> controller, String email, String password) throws InterruptedException {
        MainActivity activity = controller.get();
        // Waits for the sign-in screen before typing.
        screen(activity, "LandingPageFragment");
        type(activity, R.id.loginEmail, email);
        type(activity, R.id.loginPassword, password);
        activity.findViewById(R.id.loginConfirm).performClick();
        return activity;
    }

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        signOut();
    }

    @Test
    public void signInWithEmailAndPasswordReachesHome() throws Exception {
        // Clears any session left by an earlier test.
        signOut();
        controller = App.signedIn("demo@example.com", "Passw0rd!");
        assertEquals(ServiceController.UIState.MAIN, ServiceController.currentState);
        assertTrue(ProfileController.isSignedIn());
        assertEquals("Dana", ProfileController.INSTANCE.getFirstName2());
        assertEquals("demo@example.com", AppPreferences2.INSTANCE.getAutoLoginUsername());
        // The md5 form of the password is saved, not the plain one.
        assertEquals(Utility.md5("Passw0rd!"), AppPreferences2.INSTANCE.getAutoLoginPassword());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysSignedOutUntilTypingHidesIt() throws Exception {
        signOut();
        controller = App.launch();
        MainActivity activity = signInWith(controller, "demo@example.com", "wrong-one");
        awaitToast(activity);
        assertEquals(activity.getString(R.string.error_login) + " / The email address or password is incorrect", toast(activity));
        assertFalse(ProfileController.isSignedIn());
        // A failed sign-in keeps no token.
        assertEquals(null, Tasks.authToken);
        assertTrue(shown(activity, "LandingPageFragment"));
        type(activity, R.id.loginPassword, "Passw0rd!");
        // Typing in the password field hides the toast.
        App.await(() -> activity.findViewById(R.id.toast).getVisibility() != View.VISIBLE);
    }

    @Test
    public void typedCredentialsSurviveAVisitToAnotherScreen() throws Exception {
        signOut();
        controller = App.launch();
        MainActivity activity = controller.get();
        screen(activity, "LandingPageFragment");
        type(activity, R.id.loginEmail, "demo@example.com");
        type(activity, R.id.loginPassword, "Passw0rd!");
        activity.findViewById(R.id.loginForgotPassword).performClick();
        screen(activity, "ForgotPasswordFragment");
        // Back returns to the sign-in screen, whose fields must still hold what was typed.
        activity.onBackPressed();
        screen(activity, "LandingPageFragment");
        assertEquals("demo@example.com", field(activity, R.id.loginEmail).getText().toString());
        assertEquals("Passw0rd!", field(activity, R.id.loginPassword).getText().toString());
    }
}
