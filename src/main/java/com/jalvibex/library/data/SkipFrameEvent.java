/*
 * Timed event marking the start or end of a span of skipped frames, extending the base event's
 * JSON with the type.
 */
package com.jalvibex.library.data;

import com.jalvibex.library.serverapi.data.event.Event;

import org.json.JSONException;
import org.json.JSONObject;

public class SkipFrameEvent extends Event {
    private static final long serialVersionUID = 1L;

    public enum Type {
        Start,
        End
    }

    public Type type;
    /**
     * Kept in memory only; toJsonObject writes the type but not this flag.
     */
    public boolean isSynthetic;

    public SkipFrameEvent(long timestamp, Type type) {
        super(timestamp);
        this.type = type;
    }

    /**
     * Returns this so the flag can be chained onto construction.
     */
    public SkipFrameEvent withIsSynthetic(boolean isSynthetic) {
        this.isSynthetic = isSynthetic;
        return this;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            // Type does not override toString, so this writes "Start" or "End".
            json.putOpt("type", type == null ? null : type.toString());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
