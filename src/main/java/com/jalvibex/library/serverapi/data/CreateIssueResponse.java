/*
 * Parses a create-issue server reply into public fields: a success flag, an optional Error and an
 * optional result that holds an endpoint string. fromJsonString returns null both for null input
 * and for text that is not valid JSON, logging the latter; otherwise any missing key simply leaves
 * its field at the default.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateIssueResponse {
    private static final String TAG = "CreateIssueResponse";

    public boolean ok;
    public Error error;
    public Result result;

    public static class Result {
        public String endpoint;
    }

    public static CreateIssueResponse fromJsonString(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            CreateIssueResponse response = new CreateIssueResponse();
            response.ok = json.optBoolean("ok");
            response.error = Error.fromJson(json.optJSONObject("error"));
            JSONObject result = json.optJSONObject("result");
            if (result != null) {
                response.result = new Result();
                // The null fallback keeps a missing endpoint as null rather than turning it into
                // an empty string.
                response.result.endpoint = result.optString("endpoint", null);
            }
            return response;
        } catch (JSONException e) {
            Logger.e(TAG, "Failed to parse json for: " + jsonString, e);
            return null;
        }
    }

    @Override
    public String toString() {
        // result may be null, so the endpoint is read through a guard; a null error prints as
        // null.
        return "CreateIssueResponse{ok=" + ok + ", error=" + error + ", endpoint=" + (result == null ? null : result.endpoint) + "}";
    }
}
