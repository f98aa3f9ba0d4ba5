/*
 * Persists SDK state in a private SharedPreferences file: device UUID, generation counter, server
 * session response, server URL, error code, last touch id, email and user attributes. User
 * attributes are stored as one JSON string, so setUserAttribute reads, edits and rewrites the
 * whole map under the object lock. Writes use apply, which updates the in-memory values at once
 * and saves to disk in the background, so a read right after a write sees the new value.
 */
package com.jalvibex.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvibex.library.json.JsonUtils;
import com.jalvibex.library.serverapi.data.CreateSessionResponse;
import com.jalvibex.library.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Preferences {
    private static final String TAG = "Preferences";
    private static final String SDK_VERSION = "1.0";

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        this.preferences = context.getSharedPreferences("jalvibex", Context.MODE_PRIVATE);
    }

    public int getLastTouchId() {
        return preferences.getInt("last_touch_id", 0);
    }

    public void setLastTouchId(int id) {
        preferences.edit().putInt("last_touch_id", id).apply();
    }

    public CreateSessionResponse getSessionResponse() {
        return CreateSessionResponse.fromJsonString(preferences.getString("session_response", null));
    }

    public void setSessionResponse(CreateSessionResponse response) {
        // A null response removes the stored entry instead of writing one.
        if (response == null) {
            preferences.edit().remove("session_response").apply();
        } else {
            preferences.edit().putString("session_response", response.toJsonObject().toString()).apply();
        }
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public void setServerErrorCode(int code) {
        preferences.edit().putInt("server_error_code", code).apply();
    }

    /**
     * Created on the first request and persisted; synchronized so two concurrent first calls
     * cannot create different ids.
     */
    public synchronized String getUuid() {
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public int getGeneration() {
        return preferences.getInt("generation", 0);
    }

    /**
     * Read, increment and write happen under the lock; a stored 4 is returned and saved as 5, and
     * a fresh install starts at 1.
     */
    public synchronized int nextGeneration() {
        int generation = getGeneration() + 1;
        preferences.edit().putInt("generation", generation).apply();
        return generation;
    }

    public String getServerUrl() {
        return preferences.getString("server_url", null);
    }

    public void setServerUrl(String serverUrl) {
        preferences.edit().putString("server_url", serverUrl).apply();
    }

    public String getEmail() {
        return preferences.getString("email", null);
    }

    public void setEmail(String email) {
        preferences.edit().putString("email", email).apply();
    }

    /**
     * Always returns a new mutable map; missing or unparseable JSON gives an empty one, with an
     * error logged in the unparseable case.
     */
    public synchronized HashMap<String, Object> getUserAttributes() {
        String json = preferences.getString("user_attributes", null);
        if (json == null) {
            return new HashMap<>();
        }
        try {
            HashMap<String, Object> attributes = JsonUtils.toMap(new JSONObject(json));
            return attributes == null ? new HashMap<String, Object>() : attributes;
        } catch (JSONException e) {
            Logger.error(TAG, "Broken user attributes", e);
            return new HashMap<>();
        }
    }

    public synchronized void setUserAttribute(String key, Object value) {
        HashMap<String, Object> attributes = getUserAttributes();
        // A null value deletes the key instead of storing null.
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
        saveUserAttributes(attributes);
    }

    /**
     * Removes the stored JSON, so the next read returns an empty map.
     */
    public synchronized void clearUserAttributes() {
        preferences.edit().remove("user_attributes").apply();
    }

    private void saveUserAttributes(Map<String, Object> attributes) {
        try {
            preferences.edit().putString("user_attributes", JsonUtils.toJsonObject2(attributes).toString()).apply();
        } catch (JSONException e) {
            Logger.error(TAG, "Failed to save user attributes", e);
        }
    }
}
