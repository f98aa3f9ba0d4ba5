/*
 * Wraps a list of InternalLogEvent entries with a version number and writes them as a JSON array
 * under logs; a null list omits the key, while version is always written.
 */
package com.jalvibex.library.serverapi.data.event;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class InternalLogFile implements JsonSerializable {
    public int version;
    public List<InternalLogEvent> logs;

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            if (logs != null) {
                json.put("logs", JsonUtils.toJsonArray(logs));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
