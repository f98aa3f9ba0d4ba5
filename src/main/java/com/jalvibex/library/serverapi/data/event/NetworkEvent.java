/*
 * Network event with an id, a type, a no-body reason and a parameter map, written to JSON after
 * the base timestamp.
 */
package com.jalvibex.library.serverapi.data.event;

import com.jalvibex.library.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NetworkEvent extends Event {
    private static final long serialVersionUID = 1L;

    public String id;
    public String type;
    public String no_body_reason;
    public Custom custom;
    public boolean isSupplement;
    /**
     * Initialized to an empty map so callers can add entries without a null check; params is
     * omitted only if it is set to null.
     */
    public Map<String, Object> params = new HashMap<>();

    public static class Custom implements Serializable {
        private static final long serialVersionUID = 1L;

        public String no_body_reason;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.putOpt("id", id);
            json.putOpt("type", type);
            // Only this top-level no_body_reason is written; custom and isSupplement are not
            // serialized here.
            json.putOpt("no_body_reason", no_body_reason);
            if (params != null) {
                json.put("params", JsonUtils.toJsonObject2(params));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
