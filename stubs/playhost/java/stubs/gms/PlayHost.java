// Stand-in for the Google Play services host app (com.google.android.gms, with the Play Store beside it) under Robolectric.
package stubs.gms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;

import com.google.android.gms.common.Feature;
import com.google.android.gms.location.LocationRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Installs the host into Robolectric: the com.google.android.gms and com.android.vending packages (system apps,
 * signed with the Google certificate that play-services-basement accepts, a version above every client's minimum),
 * so that GoogleApiAvailability answers SUCCESS, play-services-maps finds its creator in the host's package, and
 * bindService on the location and SMS retriever actions reaches the services here.
 *
 * <p>Call {@link #install()} in each test (and in the start command) before the app asks for Play services. The
 * device location comes from the system property {@code app.location=LAT,LNG} at install and from
 * {@link #setLocation} afterwards; an SMS arrives with {@link #receiveSms}.
 */
public final class PlayHost {
    public static final String GMS = "com.google.android.gms";
    public static final String PLAY_STORE = "com.android.vending";
    /** Google Play services 23.18.18: above play-services-maps' 13400000 and basement's 12451000. */
    public static final int VERSION = 231818044;

    private static LocationHost location;
    private static SmsHost sms;

    private PlayHost() {
    }

    public static void install() {
        install(RuntimeEnvironment.getApplication());
    }

    public static synchronized void install(Application app) {
        Signature google = new Signature(googleCertificate());
        shadowOf(app.getPackageManager()).installPackage(hostPackage(GMS, "23.18.18", google));
        shadowOf(app.getPackageManager()).installPackage(hostPackage(PLAY_STORE, "36.4.13-21", google));
        if (location == null) {
            location = new LocationHost(app);
            sms = new SmsHost(app);
        }
        location.reset(app);
        sms.reset(app);
        bind(app, LocationHost.ACTION, "com.google.android.location.internal.GoogleLocationManagerService", new ServiceBroker(location));
        bind(app, SmsHost.ACTION, "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService", new ServiceBroker(sms,
                new Feature("sms_code_autofill", 2), new Feature("sms_code_browser", 2), new Feature("sms_retrieve", 1),
                new Feature("user_consent", 3)));
        MapHost.reset();
        String at = System.getProperty("app.location", "").trim();
        if (!at.isEmpty()) {
            String[] parts = at.split(",");
            setLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
    }

    private static PackageInfo hostPackage(String name, String versionName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = versionName;
        info.versionCode = VERSION;
        info.setLongVersionCode(VERSION);
        info.signatures = new Signature[] {signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = true;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED | ApplicationInfo.FLAG_HAS_CODE;
        return info;
    }

    private static void bind(Application app, String action, String service, ServiceBroker broker) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(GMS), new ComponentName(GMS, service), broker);
    }

    /**
     * The release certificate play-services-basement 18.1.0 checks Play services against (GoogleSignatureVerifier:
     * the first of zzm.zza), read from the client so that no certificate is copied here.
     */
    private static byte[] googleCertificate() {
        try {
            Field certificates = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
            certificates.setAccessible(true);
            Object release = ((Object[]) certificates.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(release);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("play-services-basement is not 18.1.0: its Google certificate is not where the stand-in reads it", e);
        }
    }

    /** The device is now at (latitude, longitude): the last location, and an update to every location request. */
    public static void setLocation(double latitude, double longitude) {
        host().setLocation(new double[] {latitude, longitude});
    }

    /** The device location, or null when none has been set. */
    public static Location location() {
        return location == null ? null : location.location();
    }

    /** The location requests the app has registered and not removed. */
    public static List<LocationRequest> locationRequests() {
        return host().requests();
    }

    /** An SMS arrives from any sender; true when a waiting SmsRetriever request took it (SMS_RETRIEVED is then broadcast). */
    public static boolean receiveSms(String message) {
        return receiveSms(null, message);
    }

    /** An SMS arrives from {@code sender}; a consent request made for another sender does not take it. */
    public static boolean receiveSms(String sender, String message) {
        if (sms == null) {
            throw new IllegalStateException("PlayHost.install() first");
        }
        return sms.receive(sender, message);
    }

    /** Whether an SmsRetriever request (consent or retriever) is waiting for a message. */
    public static boolean isSmsRequestWaiting() {
        return sms != null && sms.waiting();
    }

    /**
     * The result of an activity the app started in the host, as the user answering it would give, or null when the
     * intent is not one of the host's: for the SMS consent prompt, RESULT_OK data with the message (the user allows);
     * for the photo picker, RESULT_OK data with the URI of the photo the user picks.
     */
    public static Intent answer(Intent started) {
        if (PhotoPicker.isPicker(started)) {
            return PhotoPicker.pick();
        }
        return SmsHost.isConsentPrompt(started) ? SmsHost.allow(started) : null;
    }

    /**
     * The user answers the SMS consent prompt that {@code activity} (or one of its fragments) started:
     * allows (RESULT_OK with the message) or denies (RESULT_CANCELED); false when no prompt was started.
     */
    public static boolean answerSmsConsent(Activity activity, boolean allow) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
        if (started == null || !SmsHost.isConsentPrompt(started.intent)) {
            return false;
        }
        shadow.getNextStartedActivityForResult();
        shadow.receiveResult(started.intent, SmsHost.resultCode(allow), allow ? SmsHost.allow(started.intent) : null);
        return true;
    }

    private static LocationHost host() {
        if (location == null) {
            throw new IllegalStateException("PlayHost.install() first");
        }
        return location;
    }
}
