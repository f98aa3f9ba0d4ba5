/*
 * Holds a region type and a rectangle, and converts them to and from JSON shaped like {"type":
 * string, "rect": {"left", "right", "top", "bottom"}}.
 */
package com.jalvibex.library.webview;

import android.graphics.Rect;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewRegion implements JsonSerializable {
    /**
     * Log tag used for parse and conversion errors.
     */
    private static final String TAG = "c";

    public String type;
    public Rect rect;

    /**
     * Each missing key leaves its field null. If "rect" is present, all four integers are
     * required. One missing or non-integer value makes the whole result null, and the JSON is
     * logged.
     */
    public static ViewRegion fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            ViewRegion container = new ViewRegion();

            if (json.has("type")) {
                container.type = json.getString("type");
            }

            if (json.has("rect")) {
                container.rect = new Rect();
                JSONObject rectJson = json.getJSONObject("rect");
                container.rect.left = rectJson.getInt("left");
                container.rect.right = rectJson.getInt("right");
                container.rect.top = rectJson.getInt("top");
                container.rect.bottom = rectJson.getInt("bottom");
            }

            return container;
        } catch (Exception ex) {
            Logger.error(TAG, "Failed to parse json for: " + json, ex);
            return null;
        }
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            // putOpt leaves out "type" when it is null, so toJsonObject and fromJson round-trip a
            // null type.
            jsonObject.putOpt("type", type);
            if (rect != null) {
                JSONObject rectJson = new JSONObject();
                rectJson.put("left", rect.left);
                rectJson.put("right", rect.right);
                rectJson.put("top", rect.top);
                rectJson.put("bottom", rect.bottom);
                jsonObject.put("rect", rectJson);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Failed to convert to json.", ex);
        }

        // Returns whatever was built before any failure, never null.
        return jsonObject;
    }

    /**
     * Invalid JSON, or an element that is not an object, makes the whole result null. An object
     * that fromJson rejects becomes a null entry instead. For example, [{"type":"a"},{"rect":{}}]
     * gives an array of length 2 whose second entry is null.
     */
    public static ViewRegion[] fromJsonArray(String json) {
        if (json == null) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            ViewRegion[] array = new ViewRegion[length];

            for (int i = 0; i < length; ++i) {
                array[i] = fromJson(jsonArray.getJSONObject(i));
            }

            return array;
        } catch (Exception ex) {
            Logger.error(TAG, "Failed to parse json for: " + json, ex);
            return null;
        }
    }
}
