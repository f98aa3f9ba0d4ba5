/*
 * Single touch sample: position, force, contact radii and a tool code, written to JSON after the
 * base timestamp. The Type constants name touch phases, while the type field itself is a free
 * String.
 */
package com.jalvibex.library.serverapi.data.event;

import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchEvent extends Event {
    private static final long serialVersionUID = 1L;

    public enum Type {
        Begin,
        Move,
        End
    }

    public String id;
    public String type;
    public float x;
    public float y;
    public float force;
    public float majorRadius;
    public float minorRadius;
    public int tool;

    public TouchEvent(long timestamp) {
        super(timestamp);
    }

    /**
     * Maps Android MotionEvent tool types to compact codes: finger 0, stylus 1, mouse 2, eraser 3,
     * and -1 for any other value such as TOOL_TYPE_UNKNOWN.
     */
    public static int getTool(int toolType) {
        switch (toolType) {
            case MotionEvent.TOOL_TYPE_FINGER:
                return 0;
            case MotionEvent.TOOL_TYPE_STYLUS:
                return 1;
            case MotionEvent.TOOL_TYPE_MOUSE:
                return 2;
            case MotionEvent.TOOL_TYPE_ERASER:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Takes a raw MotionEvent tool type and stores the mapped code, so TOOL_TYPE_STYLUS becomes 1.
     */
    public void setTool(int toolType) {
        this.tool = getTool(toolType);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.putOpt("id", id);
            json.putOpt("type", type);
            json.put("x", x);
            json.put("y", y);
            json.put("force", force);
            // The radii are written under the snake_case keys major_radius and minor_radius.
            json.put("major_radius", majorRadius);
            json.put("minor_radius", minorRadius);
            json.put("tool", tool);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
