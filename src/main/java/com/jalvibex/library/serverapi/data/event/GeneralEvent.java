/*
 * Named event with an optional parameter map, timestamped when it is constructed.
 */
package com.jalvibex.library.serverapi.data.event;

import com.jalvibex.library.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GeneralEvent extends Event {
    private static final long serialVersionUID = 1L;

    public String name;
    public Map<String, Object> params;

    public GeneralEvent(String name, Map<String, ?> params) {
        this.name = name;
        // Copies into a new HashMap so later changes to the caller's map do not alter this event;
        // a null map stays null and params is then omitted from the JSON.
        this.params = params == null ? null : new HashMap<String, Object>(params);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.putOpt("name", name);
            if (params != null) {
                json.put("params", JsonUtils.toJsonObject2(params));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
