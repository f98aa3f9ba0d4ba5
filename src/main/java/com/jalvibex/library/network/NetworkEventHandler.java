/*
 * Builds NetworkEvent objects for WebView loads and errors and passes them to the core's event
 * storage. createEvent fills in the id, type and url, the on* methods add a "source" of webview
 * plus any error details, and record stores the result. One eagerly created instance is shared
 * through getInstance.
 */
package com.jalvibex.library.network;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;

import java.util.Map;

public class NetworkEventHandler {
    private static final NetworkEventHandler instance = new NetworkEventHandler();

    public static NetworkEventHandler getInstance() {
        return instance;
    }

    /**
     * Giving a Before event and a Complete event the same id lets them be paired later; url may be
     * null, as onWebResourceError can pass.
     */
    public NetworkEvent createEvent(NetworkEventType type, String id, String url) {
        NetworkEvent event = new NetworkEvent();
        event.id = id;
        event.type = type.toString();
        event.params.put("url", url);
        return event;
    }

    public void record(NetworkEvent event) {
        JalvibexCore.getInstance().getEventStorage().addNetworkEvent(event);
    }

    public void onWebViewEvent(NetworkEventType type, String url, String id) {
        NetworkEvent event = createEvent(type, id, url);
        event.params.put("source", "webview");
        record(event);
    }

    /**
     * Failures are recorded as Complete events that carry error_code and error, not as a separate
     * event type.
     */
    public void onWebViewError(int errorCode, String description, String url, String id) {
        NetworkEvent event = createEvent(NetworkEventType.Complete, id, url);
        event.params.put("source", "webview");
        event.params.put("error_code", errorCode);
        event.params.put("error", description);
        record(event);
    }

    public void onWebResourceError(WebResourceRequest request, WebResourceError error, String id) {
        // A null request leaves url null and omits method, and a null error omits both error
        // fields; the description is a CharSequence, hence String.valueOf.
        NetworkEvent event = createEvent(NetworkEventType.Complete, id, request == null ? null : request.getUrl().toString());
        event.params.put("source", "webview");
        if (request != null) {
            event.params.put("method", request.getMethod());
        }
        if (error != null) {
            event.params.put("error_code", error.getErrorCode());
            event.params.put("error", String.valueOf(error.getDescription()));
        }
        record(event);
    }

    /**
     * Null values are skipped, so a key already set, such as url, keeps its earlier value instead
     * of becoming null.
     */
    public void putAll(NetworkEvent event, Map<String, ?> params) {
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                event.params.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
