// Stand-in for Judopay's DeviceDNA library (no registry serves it): the device signals sent with a transaction, as a key/value pair.
package com.judopay.devicedna;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceDNA {

    private static final String PREFERENCES = "com.judopay.devicedna";
    private static final String DEVICE_ID = "deviceId";

    private final Context context;

    public DeviceDNA(Context context) {
        this.context = context.getApplicationContext();
    }

    public Map<String, String> getDeviceDNA() {
        JSONObject signals = new JSONObject();
        try {
            signals.put("deviceId", deviceId());
            signals.put("manufacturer", Build.MANUFACTURER);
            signals.put("model", Build.MODEL);
            signals.put("os", "Android");
            signals.put("osVersion", Build.VERSION.RELEASE);
            signals.put("sdkInt", Build.VERSION.SDK_INT);
            signals.put("locale", Locale.getDefault().toString());
            signals.put("timeZone", TimeZone.getDefault().getID());
            signals.put("appPackage", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Map<String, String> dna = new HashMap<>();
        dna.put("key", deviceId());
        dna.put("value", Base64.encodeToString(signals.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return dna;
    }

    @SuppressLint("HardwareIds")
    private String deviceId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID, id).apply();
        }
        return id;
    }
}
