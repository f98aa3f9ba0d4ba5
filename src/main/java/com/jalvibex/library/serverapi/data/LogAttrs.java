/*
 * Carries the format attribute of a log stream; withFormat sets it and returns this for chaining,
 * and toJsonObject omits format when it is null.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LogAttrs implements JsonSerializable {
    public String format;

    public LogAttrs withFormat(String format) {
        this.format = format;
        return this;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("format", format);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
