/*
 * Named, typed series of TraceEvent values written as JSON; withName and withType return this so a
 * trace can be built in one chain.
 */
package com.jalvibex.library.serverapi.data.event;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class Trace implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        String,
        Number,
        Bool;

        /**
         * Lowercases with the English locale so Bool always prints as bool, independent of the
         * device's default locale rules.
         */
        @Override
        public java.lang.String toString() {
            return name().toLowerCase(Locale.ENGLISH);
        }
    }

    public String name;
    public String type;
    public ArrayList<TraceEvent> events;

    public Trace withName(String name) {
        this.name = name;
        return this;
    }

    public Trace withType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.putOpt("type", type);
            // A null list still produces an empty events array, so the events key is always
            // present.
            json.put("events", events == null ? new org.json.JSONArray() : JsonUtils.toJsonArray(events));
        } catch (JSONException ignored) {
        }
        return json;
    }
}
