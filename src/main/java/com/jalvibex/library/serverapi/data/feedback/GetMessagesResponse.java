/*
 * Reply listing feedback messages: an ok flag, an optional Error and the messages array taken from
 * inside result. FROM_JSON_CREATOR builds it from a parsed JSONObject, and toJsonObject writes ok
 * and the messages array back.
 */
package com.jalvibex.library.serverapi.data.feedback;

import com.jalvibex.library.json.JsonObjectFactory;
import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.serverapi.data.Error;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagesResponse implements JsonSerializable {
    public boolean ok;
    public Error error;
    public JSONArray messages;

    public static final JsonObjectFactory<GetMessagesResponse> FROM_JSON_CREATOR = new JsonObjectFactory<GetMessagesResponse>() {
        @Override
        public GetMessagesResponse create(JSONObject json) {
            GetMessagesResponse response = new GetMessagesResponse();
            response.ok = json.optBoolean("ok");
            response.error = Error.fromJson(json.optJSONObject("error"));
            JSONObject result = json.optJSONObject("result");
            // A missing result object, or a messages value that is not an array, leaves messages
            // null.
            response.messages = result == null ? null : result.optJSONArray("messages");
            return response;
        }
    };

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("ok", ok);
            // Written at the top level under messages rather than nested in result, so the output
            // shape differs from the parsed input.
            json.putOpt("messages", messages);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
