/*
 * Uploads a bundle file to the given endpoint with an HTTP PUT.
 */
package com.jalvibex.library.serverapi;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AmazonService {
    private static final MediaType ZIP = MediaType.parse("application/zip");

    public Response uploadBundle(OkHttpClient client, String endpoint, File bundle, String contentType, String md5) throws IOException {
        // A null or empty content type falls back to application/zip.
        MediaType mediaType = contentType == null || contentType.isEmpty() ? ZIP : MediaType.parse(contentType);
        Request.Builder request = new Request.Builder()
                .url(endpoint)
                .put(RequestBody.create(mediaType, bundle));
        // Content-MD5 is sent only when a hash is given.
        if (md5 != null) {
            request.header("Content-MD5", md5);
        }
        Response response = client.newCall(request.build()).execute();
        // The response is closed before it is returned, so callers can read its status and headers
        // but not its body.
        response.close();
        return response;
    }
}
