/*
 * OkHttp interceptor that records each call as two network events sharing a random id. The first
 * is a Before event with the method, redacted headers and, where possible, the request body. The
 * second is a Complete event with the status, headers, duration and a peeked response body, or
 * with the error if the call throws. Nothing is recorded while the core reports itself killed, and
 * the core's maximum body length limits how much body is captured.
 */
package com.jalvibex.library.network;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class NetworkLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        JalvibexCore core = JalvibexCore.getInstance();
        if (core.isKilled()) {
            return chain.proceed(request);
        }
        NetworkEventHandler handler = NetworkEventHandler.getInstance();
        int maxBody = core.getMaxBodyDataLength();
        // Shared by the Before and Complete events so that storage can pair them.
        String id = UUID.randomUUID().toString();

        NetworkEvent before = handler.createEvent(NetworkEventType.Before, id, request.url().toString());
        before.params.put("method", request.method());
        before.params.put("headers", headersOf(request.headers()));
        RequestBody body = request.body();
        if (body == null) {
            before.no_body_reason = "no_body";
        } else if (body.isOneShot() || body.isDuplex()) {
            before.no_body_reason = "streaming";
        } else if (!isText(body.contentType())) {
            before.no_body_reason = "binary";
        } else if (body.contentLength() > maxBody) {
            before.no_body_reason = "too_large";
        } else {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            before.params.put("body", buffer.readString(charsetOf(body.contentType())));
        }
        handler.record(before);

        // Timing starts after the Before event is stored, so duration_ms covers only the
        // downstream call; for example, 2,500,000 ns becomes 2 ms through integer division.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            NetworkEvent failed = handler.createEvent(NetworkEventType.Complete, id, request.url().toString());
            failed.params.put("method", request.method());
            failed.params.put("error", String.valueOf(e));
            handler.record(failed);
            throw e;
        }

        NetworkEvent complete = handler.createEvent(NetworkEventType.Complete, id, request.url().toString());
        complete.params.put("method", request.method());
        complete.params.put("status", response.code());
        complete.params.put("headers", headersOf(response.headers()));
        complete.params.put("duration_ms", (System.nanoTime() - startNs) / 1000000L);
        if (response.body() == null) {
            complete.no_body_reason = "no_body";
        } else if (!isText(response.body().contentType())) {
            complete.no_body_reason = "binary";
        } else {
            // peekBody copies at most maxBody bytes without consuming the body the caller will
            // read; large responses are therefore cut short rather than skipped as requests are.
            complete.params.put("body", response.peekBody(maxBody).string());
        }
        handler.record(complete);
        return response;
    }

    private static String headersOf(Headers headers) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            // Credential headers are matched case-insensitively and replaced with <redacted>; a
            // repeated header gets one line per value.
            boolean secret = name.equalsIgnoreCase("Authorization")
                    || name.equalsIgnoreCase("Cookie")
                    || name.equalsIgnoreCase("Set-Cookie");
            builder.append(name).append(": ").append(secret ? "<redacted>" : headers.value(i)).append('\n');
        }
        return builder.toString();
    }

    private static boolean isText(MediaType contentType) {
        if (contentType == null) {
            // A body with no content type is treated as text; otherwise application/problem+json,
            // for example, passes on its json subtype, while image/png does not.
            return true;
        }
        String subtype = contentType.subtype().toLowerCase(Locale.ENGLISH);
        return "text".equals(contentType.type())
                || subtype.contains("json")
                || subtype.contains("xml")
                || subtype.contains("javascript")
                || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charsetOf(MediaType contentType) {
        // Falls back to UTF-8 when there is no content type or it names no charset.
        Charset charset = contentType == null ? null : contentType.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
