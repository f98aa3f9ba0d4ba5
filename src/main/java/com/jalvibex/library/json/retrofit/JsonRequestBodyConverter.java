/*
 * Retrofit request converter that turns JsonSerializable values into UTF-8 JSON bodies. It builds
 * the JSON string from toJsonObject, encodes it into an okio Buffer, and wraps the bytes in a
 * RequestBody. Sources of any other type return null.
 */
package com.jalvibex.library.json.retrofit;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.json.JsonUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ByteString;

import retrofit2.Converter;

/** Converter which always generates JSON requests for the known {@link JsonSerializable} instances. */
public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset charset = Charset.forName("UTF-8");

    public JsonRequestBodyConverter() {
    }

    @Override
    public RequestBody convert(T source) throws IOException {
        if (source instanceof JsonSerializable) {
            String jsonString = JsonUtils.toJsonString(((JsonSerializable) source).toJsonObject());

            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
            writer.write(jsonString);
            // Closing flushes the writer's buffered characters into the okio buffer, so
            // readByteString sees the full encoded text.
            writer.close();

            ByteString content = buffer.readByteString();
            return RequestBody.create(mediaType, content);
        }

        return null;
    }

}
