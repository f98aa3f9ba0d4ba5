/*
 * Holds horizontal and vertical padding integers and writes both to JSON, zeros included;
 * DeviceInfoProvider picks one of them by orientation.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttrs implements JsonSerializable {
    public int hpadding;
    public int vpadding;

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("hpadding", hpadding);
            json.put("vpadding", vpadding);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
