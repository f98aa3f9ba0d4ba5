/*
 * Describes one file in a bundle by name, type, filename and optional video, log or free-form
 * attributes, and writes them to JSON with every null part left out.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Stream implements JsonSerializable {
    /**
     * The type field below is a plain String, so these kinds are not enforced by it.
     */
    public enum Type {
        Video,
        Screenshot,
        CustomAttachment,
        Touch,
        Traces,
        Events,
        Log,
        InternalLog,
        Network,
        ViewTree,
        Crash
    }

    public String name;
    public String type;
    public String filename;
    public VideoAttrs video_attrs;
    public LogAttrs log_attrs;
    public JSONObject attrs;

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.putOpt("type", type);
            json.putOpt("filename", filename);
            if (video_attrs != null) {
                // Nested attributes are written as their own JSON objects, not flattened into this
                // one.
                json.put("video_attrs", video_attrs.toJsonObject());
            }
            if (log_attrs != null) {
                json.put("log_attrs", log_attrs.toJsonObject());
            }
            json.putOpt("attrs", attrs);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
