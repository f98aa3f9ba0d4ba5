/*
 * Log line event with an integer level and a message; both setters return this for chaining, and
 * toJsonObject adds level (0 when unset) and the message, omitting a null message, after the base
 * timestamp.
 */
package com.jalvibex.library.serverapi.data.event;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent extends Event {
    private static final long serialVersionUID = 1L;

    public int level;
    public String message;

    public LogEvent withLevel(int level) {
        this.level = level;
        return this;
    }

    public LogEvent withMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.put("level", level);
            json.putOpt("message", message);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
