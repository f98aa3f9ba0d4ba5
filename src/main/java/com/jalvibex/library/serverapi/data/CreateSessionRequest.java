/*
 * Holds the three strings sent to create a session and writes them into a JSON object; putOpt
 * skips any null field, so unset values are left out rather than written as null.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSessionRequest implements JsonSerializable {
    public String app_token;
    public String access_token;
    public String environment;

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("app_token", app_token);
            json.putOpt("access_token", access_token);
            json.putOpt("environment", environment);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
