/*
 * Models a create-session reply in both directions: fromJsonString reads ok, an optional Error and
 * an optional result with an access token and an invalid flag, and toJsonObject writes the same
 * shape back. fromJsonString returns null for null or unparseable input, logging the parse
 * failure.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSessionResponse implements JsonSerializable {
    private static final String TAG = "CreateSessionResponse";

    public boolean ok;
    public Error error;
    public Result result;

    public static class Result {
        public String access_token;
        public boolean isInvalid;
    }

    public static CreateSessionResponse fromJsonString(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            CreateSessionResponse response = new CreateSessionResponse();
            response.ok = json.optBoolean("ok");
            response.error = Error.fromJson(json.optJSONObject("error"));
            JSONObject result = json.optJSONObject("result");
            if (result != null) {
                response.result = new Result();
                response.result.access_token = result.optString("access_token", null);
                // optBoolean yields false when the key is absent, so isInvalid defaults to false.
                response.result.isInvalid = result.optBoolean("isInvalid");
            }
            return response;
        } catch (JSONException e) {
            Logger.e(TAG, "Failed to parse json for: " + jsonString, e);
            return null;
        }
    }

    /**
     * Mutates this instance and returns it for chaining; when result is null a fresh Result is
     * created whose access_token stays null.
     */
    public CreateSessionResponse withIsInvalid(boolean isInvalid) {
        if (result == null) {
            result = new Result();
        }
        result.isInvalid = isInvalid;
        return this;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("ok", ok);
            if (error != null) {
                // The error code is always written, even when it is 0, while a null message is
                // omitted by putOpt.
                json.put("error", new JSONObject().put("code", error.code).putOpt("message", error.message));
            }
            if (result != null) {
                // isInvalid is always written; a null access token is left out.
                json.put("result", new JSONObject().putOpt("access_token", result.access_token).put("isInvalid", result.isInvalid));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
