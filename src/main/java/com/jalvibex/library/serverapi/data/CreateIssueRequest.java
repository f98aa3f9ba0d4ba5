/*
 * Carries the fields of an issue-creation request and converts them to and from org.json objects,
 * with public snake_case fields matching the JSON keys. Strings and lists are optional both ways:
 * absent keys read as null, and null values are left out on write. bundle_size and the boolean are
 * always written, and read as 0 and false when absent.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CreateIssueRequest implements JsonSerializable {
    public String access_token;
    public String app_token;
    public String bundle_md5;
    public String created_on;
    public String environment;
    public long bundle_size;
    public ArrayList<String> labels;
    public boolean has_jalvibex_error;
    public ArrayList<String> signatures;

    public static CreateIssueRequest fromJsonObject(JSONObject json) throws JSONException {
        CreateIssueRequest request = new CreateIssueRequest();
        request.access_token = json.optString("access_token", null);
        request.app_token = json.optString("app_token", null);
        request.bundle_md5 = json.optString("bundle_md5", null);
        request.created_on = json.optString("created_on", null);
        request.environment = json.optString("environment", null);
        request.bundle_size = json.optLong("bundle_size");
        request.has_jalvibex_error = json.optBoolean("has_jalvibex_error");
        JSONArray labels = json.optJSONArray("labels");
        // optJSONArray yields null for a missing or non-array value, so the list stays null rather
        // than becoming empty.
        request.labels = labels == null ? null : JsonUtils.toStringList(labels);
        JSONArray signatures = json.optJSONArray("signatures");
        request.signatures = signatures == null ? null : JsonUtils.toStringList(signatures);
        return request;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset strings are left out instead of being written as
            // JSON null.
            json.putOpt("access_token", access_token);
            json.putOpt("app_token", app_token);
            json.putOpt("bundle_md5", bundle_md5);
            json.putOpt("created_on", created_on);
            json.putOpt("environment", environment);
            json.put("bundle_size", bundle_size);
            json.put("has_jalvibex_error", has_jalvibex_error);
            if (labels != null) {
                json.put("labels", new JSONArray(labels));
            }
            if (signatures != null) {
                json.put("signatures", new JSONArray(signatures));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
