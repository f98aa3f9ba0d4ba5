package app.profile;

import static app.profile.LandingPageFragmentTest.await;
import static app.profile.LandingPageFragmentTest.launch;
import static app.profile.LandingPageFragmentTest.toast;
import static app.profile.LandingPageFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.Start;

@RunWith(Start.Runner.class)
public class SignUpContractFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        app.profile.LandingPageFragmentTest.forget();
    }

    static String code(String nationalNumber) throws Exception {
        java.net.URL codes = new java.net.URL(System.getProperty("app.baseUrl") + "/admin/codes");
        try (java.io.InputStreamReader in = new java.io.InputStreamReader(codes.openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            for (com.google.gson.JsonElement c : com.google.gson.JsonParser.parseReader(in).getAsJsonArray()) {
                if (c.getAsJsonObject().get("key").getAsString().equals(nationalNumber)) return c.getAsJsonObject().get("code").getAsString();
            }
        }
        return null;
    }

    private View screen(String tag) throws InterruptedException {
        await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isVisible();
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private void start(int landingLink) throws Exception {
        controller = launch();
        activity = controller.get();
        screen("LandingPageFragment").findViewById(landingLink).performClick();
    }

    private void telephone(String number) throws Exception {
        View telephone = screen("TelephoneFragment");
        android.widget.Spinner country = telephone.findViewById(R.id.country);
        for (int i = 0; i < country.getCount(); i++) {
            if (((app.rewards.CountryAdapter.CountryItem) country.getItemAtPosition(i)).getCode().equals("GB")) country.setSelection(i);
        }
        type(activity, R.id.telephone, number);
        telephone.findViewById(R.id.telephoneConfirm).performClick();
    }

    private void validationCode(String target) throws Exception {
        View validation = screen("ValidationCodeFragment");
        await(() -> {
            try {
                return code(target) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        type(activity, R.id.validationCode, code(target));
        validation.findViewById(R.id.validationCodeConfirm).performClick();
    }

    @Test
    public void registerByTelephoneCodeNameCredentialsAndContract() throws Exception {
        start(R.id.loginRegister);
        telephone("07700900456");
        validationCode("7700900456");

        View name = screen("NameFragment");
        type(activity, R.id.nameFirstName, "Robin");
        type(activity, R.id.nameLastName, "Hale");
        name.findViewById(R.id.nameConfirm).performClick();

        View credentials = screen("SignUpCredentialsFragment");
        type(activity, R.id.credentialsEmail, "robin.hale@example.com");
        LandingPageFragmentTest.firstEditText(activity.findViewById(R.id.credentialsEmail)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        await(() -> activity.findViewById(R.id.credentialsPasswordRequirements).isShown());
        type(activity, R.id.credentialsPassword, "Tr4velling!");
        credentials.findViewById(R.id.credentialsConfirm).performClick();

        View contract = screen("SignUpContractFragment");
        ((CompoundButton) contract.findViewById(R.id.tosSwitch)).setChecked(true);
        ((CompoundButton) contract.findViewById(R.id.privacySwitch)).setChecked(true);
        contract.findViewById(R.id.contractConfirm).performClick();

        await(ProfileController::isSignedIn);
        assertEquals("Robin Hale", ProfileController.getFullName2());
        assertEquals("robin.hale@example.com", ProfileController.INSTANCE.getUserName2());
    }

    @Test
    public void aTakenEmailIsRefusedAtTheCredentialsScreen() throws Exception {
        start(R.id.loginRegister);
        telephone("07700900457");
        validationCode("7700900457");
        View name = screen("NameFragment");
        type(activity, R.id.nameFirstName, "Sam");
        type(activity, R.id.nameLastName, "Orr");
        name.findViewById(R.id.nameConfirm).performClick();

        screen("SignUpCredentialsFragment");
        type(activity, R.id.credentialsEmail, "demo@example.com");
        LandingPageFragmentTest.firstEditText(activity.findViewById(R.id.credentialsEmail)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        await(() -> !toast(activity).startsWith(" /"));
        assertEquals(activity.getString(R.string.error_email_unique) + " / " + activity.getString(R.string.error_check_and_try_again), toast(activity));
    }

    @Test
    public void forgottenEmailIsFoundByTelephoneAndCarriedToSignIn() throws Exception {
        start(R.id.loginForgotEmail);
        telephone("07700900123");
        validationCode("7700900123");
        View shown = screen("ForgotEmailDisplayFragment");
        assertTrue(((android.widget.TextView) shown.findViewById(R.id.forgotEmailDisplayEmail)).getText().toString().contains("demo@example.com"));
        shown.findViewById(R.id.forgotEmailDisplayLogin).performClick();
        screen("LandingPageFragment");
    }

    @Test
    public void forgottenPasswordSendsTheEmailOrSaysThereIsNoAccount() throws Exception {
        start(R.id.loginForgotPassword);
        View forgot = screen("ForgotPasswordFragment");
        type(activity, R.id.forgotEmail, "nobody@example.com");
        forgot.findViewById(R.id.forgotPasswordConfirm).performClick();
        await(() -> !toast(activity).startsWith(" /"));
        assertEquals(activity.getString(R.string.password_reset_no_account) + " / " + activity.getString(R.string.password_reset_no_account_check), toast(activity));

        type(activity, R.id.forgotEmail, "demo@example.com");
        forgot.findViewById(R.id.forgotPasswordConfirm).performClick();
        screen("SentResetFragment");
    }
}
