/*
 * Builds an instance of T from a JSON object, possibly throwing JSONException.
 */
package com.jalvibex.library.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonObjectFactory<T> {
    T create(JSONObject json) throws JSONException;
}
