package app.auth.validation;

import static app.profile.LandingPageFragmentTest.awaitToast;
import static app.profile.LandingPageFragmentTest.screen;
import static app.profile.LandingPageFragmentTest.setPreference;
import static app.profile.LandingPageFragmentTest.signOut;
import static app.profile.LandingPageFragmentTest.toast;
import static app.profile.LandingPageFragmentTest.type;
import static app.profile.LandingPageFragmentTest.validationCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralvirex.premiumapp3.feed.ConfirmValidationCode;
import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.feed.Register;
import com.ralvirex.premiumapp3.feed.SendValidationCode;
import com.ralvirex.premiumapp3.services.ImageController;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import start.App;
import start.Start;
import stubs.gms.PlayHost;

@RunWith(Start.Runner.class)
@Config(qualifiers = "en-rGB")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs even after a failed test. The setting is kept by Start.Runner.SERVER, which all tests
     * share, so the Email switch in one test must not reach the others.
     */
    @After
    public void close() {
        setPreference("TelephoneNumberValidationType", "SMS");
        // Null when a test failed before launching, or never launched.
        if (controller != null) controller.pause().stop().destroy();
        signOut();
    }

    /** A new account made through the app's own feeds (telephone code confirmed, then registered), signed in. */
    private static void registered(String name, String email, String telephone) throws Exception {
        signOut();
        assertEquals(Tasks.State.SUCCESS, SendValidationCode.perform(telephone, null).get().state);
        // The code read here is the last one the server issued for this number.
        String token = ConfirmValidationCode.perform(telephone, null, validationCode(telephone)).get().result.payload.content;
        assertEquals(Tasks.State.SUCCESS, Register.perform(name, email, "Passw0rd!", Utility.md5("Passw0rd!"), telephone, "GB", token).get().state);
        // Register can succeed before the app counts itself signed in, so later steps wait for
        // that first.
        App.await(ProfileController::isSignedIn);
    }

    /** Signed in as that user, the profile opened from the drawer's name. */
    private View profile(String email) throws Exception {
        controller = App.signedIn(email, "Passw0rd!");
        activity = controller.get();
        activity.findViewById(R.id.userInfo).performClick();
        return screen(activity, "UserProfileFragment");
    }

    private Dialog pictureDialog() {
        // The picture chooser is the DialogFragment under this tag. This returns null until it is
        // added and its dialog is made, so it can be polled.
        DialogFragment camera = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CallBookingDialogFragment");
        return camera == null ? null : camera.getDialog();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newEmailIsSavedOnceItsValidationCodeIsConfirmedAndAWrongPasswordIsRefused() throws Exception {
        registered("Kim Tate", "kim.tate@example.com", "+447700900601");
        // The email change runs with the validation type set to Email; close() puts SMS back.
        setPreference("TelephoneNumberValidationType", "Email");
        profile("kim.tate@example.com").findViewById(R.id.email).performClick();

        View change = screen(activity, "ChangeEmailFragment");
        type(activity, R.id.changeEmail, "kim.t@example.com");
        type(activity, R.id.emailPassword, "not-my-password");
        change.findViewById(R.id.changeEmailConfirm).performClick();
        awaitToast(activity);
        // A wrong password shows this toast, and no code may be issued for the new address.
        assertEquals(activity.getString(R.string.invalid_password) + " / " + activity.getString(R.string.invalid_password_message), toast(activity));
        assertNull(validationCode("kim.t@example.com"));

        type(activity, R.id.emailPassword, "Passw0rd!");
        change.findViewById(R.id.changeEmailConfirm).performClick();
        View code = screen(activity, "ChangeValidationCodeFragment");
        // The code is issued asynchronously, so it is read only once it exists.
        App.await(() -> validationCode("kim.t@example.com") != null);
        type(activity, R.id.validationCode, validationCode("kim.t@example.com"));
        code.findViewById(R.id.validationCodeConfirm).performClick();

        View profile = screen(activity, "UserProfileFragment");
        App.await(() -> text(profile, R.id.email).equals("kim.t@example.com"));
        // Signing in with the new address proves the server saved it against the same profile.
        assertEquals("Kim Tate", Login.perform("kim.t@example.com", Utility.md5("Passw0rd!"), false).get().result.payload.content.profile.getFullName());
    }

    @Test
    public void newTelephoneIsSavedOnceItsValidationCodeIsConfirmed() throws Exception {
        registered("Lee Ward", "lee.ward@example.com", "+447700900602");
        profile("lee.ward@example.com").findViewById(R.id.phone).performClick();

        View change = screen(activity, "ChangeTelephoneFragment");
        // Typed in national form. The code is looked up under the typed form, while the profile
        // and server hold the +44 form checked below.
        type(activity, R.id.telephone, "07700900603");
        type(activity, R.id.telephonePassword, "Passw0rd!");
        change.findViewById(R.id.changeTelephoneConfirm).performClick();
        View code = screen(activity, "ChangeValidationCodeFragment");
        App.await(() -> validationCode("07700900603") != null);
        type(activity, R.id.validationCode, validationCode("07700900603"));
        code.findViewById(R.id.validationCodeConfirm).performClick();

        View profile = screen(activity, "UserProfileFragment");
        App.await(() -> text(profile, R.id.phone).equals("+447700900603"));
        assertEquals("+447700900603", Login.perform("lee.ward@example.com", Utility.md5("Passw0rd!"), false).get().result.payload.content.profile.getTelephone());
    }

    @Test
    public void chosenPictureIsUploadedAndShownAgainFromThePassengerImageUrl() throws Exception {
        registered("Mo Reed", "mo.reed@example.com", "+447700900604");
        controller = App.signedIn("mo.reed@example.com", "Passw0rd!");
        activity = controller.get();
        activity.findViewById(R.id.firstCard).performClick();
        activity.findViewById(R.id.userInfoImageBlank).performClick();
        // The dialog appears asynchronously; both checks are needed because it can exist before it
        // is showing.
        App.await(() -> pictureDialog() != null && pictureDialog().isShowing());
        // Its negative button starts the picker that getNextStartedActivityForResult picks up
        // next.
        Dialog dialog = pictureDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // PlayHost.answer supplies the picked image for that intent, as the result the app waits
        // for.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PlayHost.answer(picker.intent));
        App.await(() -> activity.findViewById(R.id.userInfoImageContainer).getVisibility() == View.VISIBLE);

        // After teardown and sign-out no bitmap may be cached, so the one awaited below has to
        // come back from the server.
        controller.pause().stop().destroy();
        signOut();
        assertNull(ImageController.INSTANCE.getPassengerBitmap());
        controller = App.signedIn("mo.reed@example.com", "Passw0rd!");
        activity = controller.get();
        activity.findViewById(R.id.firstCard).performClick();
        App.await(() -> ImageController.INSTANCE.getPassengerBitmap() != null);
        Bitmap shown = ImageController.INSTANCE.getPassengerBitmap();
        // Alpha is forced to opaque so only RGB is compared: Color.rgb(0x90, 0xCA, 0xF9) is
        // 0xFF90CAF9.
        assertEquals(Color.rgb(0x90, 0xCA, 0xF9), shown.getPixel(0, 0) | 0xFF000000);
        App.await(() -> activity.findViewById(R.id.userInfoImageContainer).getVisibility() == View.VISIBLE);
        assertNotNull(ProfileController.INSTANCE.getProfile());
    }
}
