// Stand-in for the Google Play services host (com.google.android.gms): the SMS retriever service (ISmsRetrieverApiService) and its consent prompt.
package stubs.gms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Accepts SmsRetriever's startSmsUserConsent and startSmsRetriever. When a message arrives
 * ({@link PlayHost#receiveSms}) while a request waits, it broadcasts SMS_RETRIEVED to the app as Play services does:
 * for a consent request with the consent intent (the prompt whose OK returns the message), for a retriever request
 * with the message itself. A request that sees no message for five minutes ends with a TIMEOUT broadcast.
 */
final class SmsHost extends HostBinder {
    static final String ACTION = "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START";
    static final String CONSENT_ACTIVITY = "com.google.android.gms.auth.api.phone.ui.UserConsentPromptActivity";

    private static final int START_SMS_RETRIEVER = 1;
    private static final int START_SMS_USER_CONSENT = 2;
    private static final String RESULT_CALLBACK = "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverResultCallback";
    private static final long TIMEOUT_MS = 5 * 60 * 1000;

    private Context context;
    private Handler main = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::timeOut;
    private boolean waiting;
    private boolean consent;
    private String sender;

    SmsHost(Context context) {
        super("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService");
        this.context = context;
    }

    /** A new test or start: the app's context, no waiting request. */
    synchronized void reset(Context app) {
        main.removeCallbacks(timeout);
        context = app;
        main = new Handler(Looper.getMainLooper());
        waiting = false;
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        IBinder callback;
        synchronized (this) {
            switch (code) {
                case START_SMS_RETRIEVER:
                    consent = false;
                    sender = null;
                    break;
                case START_SMS_USER_CONSENT:
                    consent = true;
                    sender = in.readString();
                    break;
                default:
                    throw unknown(code);
            }
            callback = in.readStrongBinder();
            waiting = true;
            main.removeCallbacks(timeout);
            main.postDelayed(timeout, TIMEOUT_MS);
        }
        callClient(callback, RESULT_CALLBACK, 1, true, p -> writeParcelable(p, Status.RESULT_SUCCESS));
    }

    synchronized boolean waiting() {
        return waiting;
    }

    /** A message arrives from {@code from} (null: any sender); true when a waiting request took it. */
    boolean receive(String from, String message) {
        Intent broadcast;
        Context app;
        synchronized (this) {
            app = context;
            broadcast = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.getPackageName());
            if (!waiting || (sender != null && from != null && !sender.equals(from))) {
                return false;
            }
            waiting = false;
            main.removeCallbacks(timeout);
            broadcast.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
            if (consent) {
                broadcast.putExtra(SmsRetriever.EXTRA_CONSENT_INTENT,
                        new Intent().setClassName(PlayHost.GMS, CONSENT_ACTIVITY).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
            } else {
                broadcast.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
            }
        }
        app.sendBroadcast(broadcast, SmsRetriever.SEND_PERMISSION);
        return true;
    }

    private void timeOut() {
        synchronized (this) {
            if (!waiting) {
                return;
            }
            waiting = false;
        }
        context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(context.getPackageName())
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT)), SmsRetriever.SEND_PERMISSION);
    }

    static boolean isConsentPrompt(Intent intent) {
        return intent != null && intent.getComponent() != null && PlayHost.GMS.equals(intent.getComponent().getPackageName())
                && CONSENT_ACTIVITY.equals(intent.getComponent().getClassName());
    }

    /** The result the consent prompt returns when the user allows: RESULT_OK with the message. */
    static Intent allow(Intent prompt) {
        return new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, prompt.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE));
    }

    static int resultCode(boolean allowed) {
        return allowed ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }
}
