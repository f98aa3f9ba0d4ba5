/*
 * Pairs a start and an end time as longs and writes both to JSON; unset values appear as 0 rather
 * than being omitted.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeStamps implements JsonSerializable {
    public long start;
    public long end;

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("start", start);
            json.put("end", end);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
