/*
 * Retrofit response converter that picks a parser by comparing the target type with five known
 * response classes. Two classes parse through their own fromJsonString, and three go through
 * JsonUtils.parseObject with their FROM_JSON_CREATOR factory, which logs and returns null on
 * unparseable text. Any other type returns null without reading the body.
 */
package com.jalvibex.library.json.retrofit;

import com.jalvibex.library.json.JsonUtils;
import com.jalvibex.library.serverapi.data.CreateIssueResponse;
import com.jalvibex.library.serverapi.data.CreateSessionResponse;
import com.jalvibex.library.serverapi.data.EmptyResponse;
import com.jalvibex.library.serverapi.data.feedback.AddMessageResponse;
import com.jalvibex.library.serverapi.data.feedback.GetMessagesResponse;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/** Converter which parses JSON responses to a known {@link com.jalvibex.library.json.JsonSerializable} parameter instance. */
public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * Compared by identity against class objects, so only an exact class match selects a parser.
     */
    private Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responsePayload) throws IOException {
        if (type == CreateSessionResponse.class) {
            // string() reads the whole body as text, and only the matching branch consumes it.
            return (T)CreateSessionResponse.fromJsonString(responsePayload.string());
        }

        if (type == CreateIssueResponse.class) {
            return (T)CreateIssueResponse.fromJsonString(responsePayload.string());
        }

        if (type == EmptyResponse.class) {
            return (T)JsonUtils.parseObject(responsePayload.string(), EmptyResponse.FROM_JSON_CREATOR);
        }

        if (type == AddMessageResponse.class) {
            return (T)JsonUtils.parseObject(responsePayload.string(), AddMessageResponse.FROM_JSON_CREATOR);
        }

        if (type == GetMessagesResponse.class) {
            return (T)JsonUtils.parseObject(responsePayload.string(), GetMessagesResponse.FROM_JSON_CREATOR);
        }

        return null;
    }

}
