/*
 * Types that can render themselves as a JSON object.
 */
package com.jalvibex.library.json;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJsonObject();
}
