/*
 * Represents a server reply carrying only a success flag and an optional Error. FROM_JSON_CREATOR
 * builds it from an already parsed JSONObject, with ok defaulting to false and error to null when
 * their keys are missing.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.json.JsonObjectFactory;
import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyResponse implements JsonSerializable {
    public boolean ok;
    public Error error;

    public static final JsonObjectFactory<EmptyResponse> FROM_JSON_CREATOR = new JsonObjectFactory<EmptyResponse>() {
        @Override
        public EmptyResponse create(JSONObject json) {
            EmptyResponse response = new EmptyResponse();
            response.ok = json.optBoolean("ok");
            response.error = Error.fromJson(json.optJSONObject("error"));
            return response;
        }
    };

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // Only ok is written back; the error field is not serialized here.
            json.put("ok", ok);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
