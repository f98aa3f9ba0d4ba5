/*
 * Timestamped trace value; a null value is written as JSONObject.NULL so the key is kept, and
 * valueForListener is transient, so Java serialization skips it.
 */
package com.jalvibex.library.serverapi.data.event;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceEvent extends Event {
    private static final long serialVersionUID = 1L;

    public Object value;
    public transient Object valueForListener;

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.put("value", value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
