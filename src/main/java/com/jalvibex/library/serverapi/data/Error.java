/*
 * Holds a server error code and message; fromJson returns null when the error object is absent, a
 * missing code reads as 0 and a missing message stays null.
 */
package com.jalvibex.library.serverapi.data;

import org.json.JSONObject;

public class Error {
    public int code;
    public String message;

    public static Error fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Error error = new Error();
        error.code = json.optInt("code");
        error.message = json.optString("message", null);
        return error;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", message=" + message + "}";
    }
}
