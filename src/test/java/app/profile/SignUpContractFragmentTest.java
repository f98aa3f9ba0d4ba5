package app.profile;

import static app.profile.LandingPageFragmentTest.awaitToast;
import static app.profile.LandingPageFragmentTest.field;
import static app.profile.LandingPageFragmentTest.screen;
import static app.profile.LandingPageFragmentTest.signOut;
import static app.profile.LandingPageFragmentTest.toast;
import static app.profile.LandingPageFragmentTest.type;
import static app.profile.LandingPageFragmentTest.validationCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class SignUpContractFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void close() {
        // The controller is still null when start() fails before the launch, so only a launched
        // activity is torn down. Signing out afterwards means the next test begins on the landing
        // page.
        if (controller != null) controller.pause().stop().destroy();
        signOut();
    }

    /**
     * Signs out first so the launch lands on the landing page. landingLink is the id of the link
     * tapped there.
     */
    private void start(int landingLink) throws Exception {
        signOut();
        controller = App.launch();
        activity = controller.get();
        screen(activity, "LandingPageFragment").findViewById(landingLink).performClick();
    }

    /** The telephone screen (the country from the served DefaultCountry, United Kingdom), then its validation code screen. */
    private void telephoneAndCode(String number) throws Exception {
        View telephone = screen(activity, "TelephoneFragment");
        type(activity, R.id.telephone, number);
        telephone.findViewById(R.id.telephoneConfirm).performClick();
        View validation = screen(activity, "ValidationCodeFragment");
        // The code is only readable once validationCode(number) stops returning null, so typing it
        // before this wait would enter nothing.
        App.await(() -> validationCode(number) != null);
        type(activity, R.id.validationCode, validationCode(number));
        validation.findViewById(R.id.validationCodeConfirm).performClick();
    }

    private void name(String first, String last) throws Exception {
        View name = screen(activity, "NameFragment");
        type(activity, R.id.nameFirstName, first);
        type(activity, R.id.nameLastName, last);
        name.findViewById(R.id.nameConfirm).performClick();
    }

    private void email(String email) throws Exception {
        screen(activity, "SignUpCredentialsFragment");
        type(activity, R.id.credentialsEmail, email);
        // The email is submitted by the keyboard's Next action, not by a button. This is the step
        // where a taken email is refused and where the password requirements appear.
        field(activity, R.id.credentialsEmail).onEditorAction(EditorInfo.IME_ACTION_NEXT);
    }

    @Test
    public void registerByTelephoneCodeNameCredentialsAndContract() throws Exception {
        start(R.id.loginRegister);
        telephoneAndCode("07700900456");
        name("Robin", "Hale");
        email("robin.hale@example.com");
        App.await(() -> activity.findViewById(R.id.credentialsPasswordRequirements).isShown());
        type(activity, R.id.credentialsPassword, "Tr4velling!");
        activity.findViewById(R.id.credentialsConfirm).performClick();

        View contract = screen(activity, "SignUpContractFragment");
        ((CompoundButton) contract.findViewById(R.id.tosSwitch)).setChecked(true);
        ((CompoundButton) contract.findViewById(R.id.privacySwitch)).setChecked(true);
        contract.findViewById(R.id.contractConfirm).performClick();

        App.await(ProfileController::isSignedIn);
        assertEquals("Robin Hale", ProfileController.getFullName2());
        assertEquals("robin.hale@example.com", ProfileController.INSTANCE.getUserName2());
        // The number is stored in international form: "07700900456" drops its leading 0 and gains
        // +44 to become "+447700900456".
        assertEquals("+447700900456", ProfileController.getTelephone2());
    }

    @Test
    public void aTakenEmailIsRefusedAtTheCredentialsScreen() throws Exception {
        start(R.id.loginRegister);
        telephoneAndCode("07700900457");
        name("Sam", "Orr");
        email("demo@example.com");
        awaitToast(activity);
        // The toast joins its two messages with " / ", so both strings and the separator must
        // match exactly.
        assertEquals(activity.getString(R.string.error_email_unique) + " / " + activity.getString(R.string.error_check_and_try_again), toast(activity));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        start(R.id.loginRegister);
        View telephone = screen(activity, "TelephoneFragment");
        type(activity, R.id.telephone, "07700900458");
        telephone.findViewById(R.id.telephoneConfirm).performClick();
        View validation = screen(activity, "ValidationCodeFragment");
        App.await(() -> validationCode("07700900458") != null);
        // Picks a code that is sure to differ from the real one: "111111" when the real code
        // happens to be "000000", otherwise "000000".
        String wrong = validationCode("07700900458").equals("000000") ? "111111" : "000000";
        type(activity, R.id.validationCode, wrong);
        validation.findViewById(R.id.validationCodeConfirm).performClick();
        awaitToast(activity);
        assertEquals(activity.getString(R.string.error_validation_code) + " / " + activity.getString(R.string.error_check_and_try_again), toast(activity));
        // A refused code leaves the user on the code screen to try again.
        assertTrue(LandingPageFragmentTest.shown(activity, "ValidationCodeFragment"));
    }

    @Test
    public void forgottenEmailIsFoundByTelephoneAndCarriedToSignIn() throws Exception {
        start(R.id.loginForgotEmail);
        telephoneAndCode("07700900123");
        View shown = screen(activity, "ForgotEmailDisplayFragment");
        // The demo account owns 07700900123, so the lookup must show its email.
        assertEquals("demo@example.com", ((TextView) shown.findViewById(R.id.forgotEmailDisplayEmail)).getText().toString());
        shown.findViewById(R.id.forgotEmailDisplayLogin).performClick();
        screen(activity, "LandingPageFragment");
        assertEquals("demo@example.com", field(activity, R.id.loginEmail).getText().toString());
    }

    @Test
    public void forgottenPasswordSendsTheEmailOrSaysThereIsNoAccount() throws Exception {
        start(R.id.loginForgotPassword);
        View forgot = screen(activity, "ForgotPasswordFragment");
        type(activity, R.id.forgotEmail, "nobody@example.com");
        forgot.findViewById(R.id.forgotPasswordConfirm).performClick();
        awaitToast(activity);
        assertEquals(activity.getString(R.string.password_reset_no_account) + " / " + activity.getString(R.string.password_reset_no_account_check), toast(activity));

        // The same screen and field are reused for the second attempt, so a "no account" answer
        // does not navigate away.
        type(activity, R.id.forgotEmail, "demo@example.com");
        forgot.findViewById(R.id.forgotPasswordConfirm).performClick();
        assertNotNull(screen(activity, "SentResetFragment"));
    }
}
