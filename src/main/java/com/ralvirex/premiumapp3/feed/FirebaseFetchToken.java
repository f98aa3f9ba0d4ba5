/*
 * Fetches the Firebase messaging token in the background using the app's default sender id, then
 * posts an instance of this class holding the token and the caller's register flag.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import app.core.EventBuses;

import java.io.IOException;

/**
 * Fetches the Firebase messaging device token
 */
public class FirebaseFetchToken extends BaseClass {

    /**
     * register is not used for the fetch; it is only carried through to the posted event.
     */
    public static AsyncTask<Void, Void, Void> perform(boolean register) {
        return new Tasks.BackgroundTask<Void>() {

            // Written in doInBackground and read in onPostExecute, which passes the token between
            // the two steps of the task.
            public String deviceToken;
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    String senderId = ApplicationInstance.getContext().getResources().getString(R.string.gcm_defaultSenderId);

                    deviceToken = FirebaseInstanceId.getInstance(FirebaseApp.getInstance()).getToken(senderId, "FCM");
                } catch (IOException ex) {
                    // On IOException the failure is reported to Crashlytics and deviceToken stays
                    // null; other exceptions are not caught here.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                EventBuses.post(new FirebaseFetchToken(register, deviceToken));
            }
        }.execute();
    }

    public final boolean register;
    public final String deviceToken ;

    private FirebaseFetchToken(boolean register, String deviceToken) {
        this.register = register;
        this.deviceToken = deviceToken;
    }

    @Override
    public boolean isSuccess() {
        // Always true, even when fetching the token failed, so subscribers must check deviceToken
        // for null.
        return true;
    }
}
