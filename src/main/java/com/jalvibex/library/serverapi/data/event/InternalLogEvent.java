/*
 * Internal log entry holding a message and an arbitrary value, written to JSON after the base
 * timestamp.
 */
package com.jalvibex.library.serverapi.data.event;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalLogEvent extends Event {
    private static final long serialVersionUID = 1L;

    public String message;
    public Object value;

    public InternalLogEvent() {
    }

    /**
     * Keeps the other entry's timestamp instead of taking the current time; value is shared by
     * reference, not cloned.
     */
    public InternalLogEvent(InternalLogEvent other) {
        super(other.timestamp);
        this.message = other.message;
        this.value = other.value;
    }

    public InternalLogEvent withMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.putOpt("message", message);
            if (value != null) {
                // The value is written as its String.valueOf text, so an integer 5 appears as "5"
                // in the JSON.
                json.put("value", String.valueOf(value));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
