/*
 * Static public entry points that forward to the JalvibexCore singleton for OkHttp logging, custom
 * events, log lines, user attributes and email. Every forwarding call except the OkHttp helper
 * first checks the kill switch and silently does nothing once the SDK is switched off.
 */
package com.jalvibex.library;

import com.jalvibex.library.network.NetworkLoggingInterceptor;
import com.jalvibex.library.serverapi.data.event.GeneralEvent;
import com.jalvibex.library.util.Logger;

import java.util.Map;

import okhttp3.OkHttpClient;

public class Jalvibex {
    public static final String TAG = "Jalvibex";

    private Jalvibex() {
    }

    /**
     * Appends the interceptor and returns the same builder, so the call can sit inside a builder
     * chain.
     */
    public static OkHttpClient.Builder addNetworkLoggingToOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new NetworkLoggingInterceptor());
    }

    public static void event(String name, Map<String, ?> params) {
        JalvibexCore core = JalvibexCore.getInstance();
        if (core.isKilled()) {
            return;
        }
        core.getEventStorage().addUserGeneralEvent(new GeneralEvent(name, params));
    }

    public static void log(String message) {
        JalvibexCore core = JalvibexCore.getInstance();
        if (core.isKilled()) {
            return;
        }
        core.getEventStorage().log(message);
    }

    public static void setAttribute(String key, Object value) {
        // Checked before the core is fetched, so a null key is warned about even when the SDK is
        // switched off.
        if (key == null) {
            Logger.warn(TAG, "Attribute key is null");
            return;
        }
        JalvibexCore core = JalvibexCore.getInstance();
        if (core.isKilled()) {
            return;
        }
        // A null value removes the key; see Preferences.setUserAttribute.
        core.getPreferences().setUserAttribute(key, value);
    }

    public static void clearAllAttributes() {
        JalvibexCore core = JalvibexCore.getInstance();
        if (core.isKilled()) {
            return;
        }
        core.getPreferences().clearUserAttributes();
    }

    public static void setEmail(String email) {
        JalvibexCore core = JalvibexCore.getInstance();
        if (core.isKilled()) {
            return;
        }
        core.getPreferences().setEmail(email);
    }
}
