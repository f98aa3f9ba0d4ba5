/*
 * Base for timestamped events that can be both Java-serialized and written as JSON. The
 * no-argument constructor stamps the current wall-clock time in milliseconds, and subclasses call
 * super.toJsonObject() first so each event's JSON carries timestamp.
 */
package com.jalvibex.library.serverapi.data.event;

import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Event implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public long timestamp;

    public Event() {
        this(System.currentTimeMillis());
    }

    public Event(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", timestamp);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
