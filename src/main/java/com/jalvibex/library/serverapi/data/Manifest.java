/*
 * Describes a bundle for JSON output: a version, an id, a list of Stream entries, free-form attrs,
 * a no-video reason and start/end TimeStamps. toJsonObject nests each Stream and the TimeStamps
 * through their own toJsonObject calls and leaves out null fields, while version is always
 * written, even as 0.
 */
package com.jalvibex.library.serverapi.data;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Manifest implements JsonSerializable {
    public int version;
    public String id;
    public ArrayList<Stream> files;
    public JSONObject attrs;
    public String no_video_reason;
    public TimeStamps time;

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            json.putOpt("id", id);
            if (files != null) {
                // Each Stream becomes one element of the array, in list order.
                json.put("files", JsonUtils.toJsonArray(files));
            }
            json.putOpt("attrs", attrs);
            json.putOpt("no_video_reason", no_video_reason);
            if (time != null) {
                json.put("time", time.toJsonObject());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
