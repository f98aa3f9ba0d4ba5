/*
 * Writable, JSON-persistable form of the fragment metadata, tagged with a bundle identifier.
 * Writers and readers lock the same instance as the base class, and the accessors return copies so
 * callers can iterate without holding the lock.
 */
package com.jalvibex.library.data;

import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PersistentCompositeVideoInfo extends CompositeVideoInfo implements JsonSerializable {
    private final String bundleId;

    public PersistentCompositeVideoInfo(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public synchronized void put(String fragmentPath, VideoInfoItem item) {
        items.put(fragmentPath, item);
    }

    public synchronized Set<Map.Entry<String, VideoInfoItem>> getEntries() {
        // Iterates a shallow copy: later puts do not show up in it, but the VideoInfoItem objects
        // are shared with this instance.
        return new LinkedHashMap<>(items).entrySet();
    }

    public synchronized ArrayList<String> getKeys() {
        return new ArrayList<>(items.keySet());
    }

    public synchronized void setPixelStride(int pixelStride) {
        this.pixelStride = pixelStride;
    }

    /**
     * A missing BundleId becomes null and a missing PixelStride 0; a Fragments value that is not
     * an object makes getJSONObject throw, and the exception reaches the caller.
     */
    public static PersistentCompositeVideoInfo fromJsonObject(JSONObject json) throws JSONException {
        PersistentCompositeVideoInfo info = new PersistentCompositeVideoInfo(json.optString("BundleId", null));
        info.pixelStride = json.optInt("PixelStride");
        // Without a Fragments object the result has no fragments.
        JSONObject fragments = json.optJSONObject("Fragments");
        if (fragments != null) {
            Iterator<String> keys = fragments.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Writes the map directly, skipping put's lock, because the instance is still
                // local to this method.
                info.items.put(key, VideoInfoItem.fromJsonObject(fragments.getJSONObject(key)));
            }
        }
        return info;
    }

    @Override
    public synchronized JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("BundleId", bundleId);
            json.put("PixelStride", pixelStride);
            JSONObject fragments = new JSONObject();
            for (Map.Entry<String, VideoInfoItem> entry : items.entrySet()) {
                fragments.put(entry.getKey(), entry.getValue().toJsonObject());
            }
            json.put("Fragments", fragments);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
