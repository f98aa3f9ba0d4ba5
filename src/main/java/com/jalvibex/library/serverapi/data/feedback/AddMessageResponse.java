/*
 * Reply to adding a feedback message: an ok flag, an optional Error and the raw result object kept
 * as JSON. FROM_JSON_CREATOR fills these from an already parsed JSONObject, with ok false and the
 * other fields null when keys are missing.
 */
package com.jalvibex.library.serverapi.data.feedback;

import com.jalvibex.library.json.JsonObjectFactory;
import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.serverapi.data.Error;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMessageResponse implements JsonSerializable {
    public boolean ok;
    public Error error;
    public JSONObject result;

    public static final JsonObjectFactory<AddMessageResponse> FROM_JSON_CREATOR = new JsonObjectFactory<AddMessageResponse>() {
        @Override
        public AddMessageResponse create(JSONObject json) {
            AddMessageResponse response = new AddMessageResponse();
            response.ok = json.optBoolean("ok");
            response.error = Error.fromJson(json.optJSONObject("error"));
            response.result = json.optJSONObject("result");
            return response;
        }
    };

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("ok", ok);
            // Only ok and result are written; error is not, and a null result is left out.
            json.putOpt("result", result);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
