/*
 * Describes a crash by a native-crash flag, an identifier and a timestamp, and converts it to and
 * from JSON.
 */
package com.jalvibex.library.data;

import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo implements JsonSerializable {
    public boolean isNdkCrash;
    public String uuid;
    public long timestamp;

    public static CrashInfo fromJsonObject(JSONObject json) {
        CrashInfo info = new CrashInfo();
        // Missing keys read as false and 0; uuid stays null rather than empty when absent.
        info.isNdkCrash = json.optBoolean("isNdkCrash");
        info.uuid = json.optString("uuid", null);
        info.timestamp = json.optLong("timestamp");
        return info;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("isNdkCrash", isNdkCrash);
            // putOpt omits the key when uuid is null, which fromJsonObject reads back as null.
            json.putOpt("uuid", uuid);
            json.put("timestamp", timestamp);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
