/*
 * Turns one JSON message from page script into a NetworkEvent with source ajax and records it
 * through the shared NetworkEventHandler; any parse or storage failure is logged with the raw JSON
 * and not rethrown.
 */
package com.jalvibex.library.network.ajax;

import com.jalvibex.library.json.JsonUtils;
import com.jalvibex.library.network.NetworkEventHandler;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;
import com.jalvibex.library.util.Logger;

import org.json.JSONObject;

import java.util.HashMap;

public class AjaxNetworkEventHandler {
    private static final String TAG = "AjaxNetworkEventHandler";

    public void onAjaxNetworkEvent(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // Only "Complete", in any letter case, gives a Complete event; a missing or different
            // type becomes Before.
            NetworkEventType type = "Complete".equalsIgnoreCase(data.optString("type")) ? NetworkEventType.Complete : NetworkEventType.Before;
            NetworkEventHandler handler = NetworkEventHandler.getInstance();
            NetworkEvent event = handler.createEvent(type, data.optString("id", null), data.optString("url", null));
            event.params.put("source", "ajax");
            JSONObject params = data.optJSONObject("params");
            if (params != null) {
                // Nested params are converted to a map and copied over, with null values skipped
                // by putAll.
                HashMap<String, Object> values = JsonUtils.toMap(params);
                handler.putAll(event, values);
            }
            if (data.has("no_body_reason")) {
                // Set only when the key is present; otherwise no_body_reason stays as createEvent
                // left it.
                event.no_body_reason = data.optString("no_body_reason");
            }
            handler.record(event);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to handle AJAX event: " + json, e);
        }
    }
}
