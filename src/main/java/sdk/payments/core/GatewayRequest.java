/*
 * Base for gateway calls. send checks that the session is initialised, rebuilds the parameter list
 * from the default parameters, the method name and the caller's parameters, and queues this
 * request. run then posts the parameters form-encoded to the gateway's ipc endpoint, stores any
 * PublicKey in the reply into PanCipher and routes the reply by its Status to onResponse or
 * reportError. cardData encrypts card fields with that stored key, so it works only after some
 * reply has carried a key that parsed.
 */
package sdk.payments.core;

import android.util.Pair;

import e.h.a.PanCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GatewayRequest implements Runnable {

    /**
     * Values compared with the reply's Status field; only 0 reaches onResponse.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_DECLINED = -1;
    public static final int STATUS_COMMUNICATION_ERROR = -2;
    public static final int STATUS_INVALID_PARAMS = -3;
    public static final int STATUS_NOT_INITIALIZED = -6;

    /**
     * 30 seconds, applied to connecting and to reading separately.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Null until send builds it; each send replaces it.
     */
    public List<Pair<String, String>> params;

    public void addDefaultParams() {
        final Session session = Session.getInstance();
        params.add(new Pair<>("IPCVersion", "1.4"));
        params.add(new Pair<>("IPCLanguage", "EN"));
        params.add(new Pair<>("SID", session.sessionId));
        params.add(new Pair<>("ConfigurationPack", session.configurationPack));
        params.add(new Pair<>("Source", "SDK"));
    }

    public final void send(final String method, final List<Pair<String, String>> methodParams) {
        // Without a session nothing is queued, and the error is reported on the caller's thread.
        if (!Session.getInstance().isInitialized()) {
            reportError(STATUS_NOT_INITIALIZED);
            return;
        }
        params = new ArrayList<>();
        addDefaultParams();
        params.add(new Pair<>("IPCMethod", method));
        params.addAll(methodParams);
        RequestQueue.getInstance().enqueue(this);
    }

    @Override
    public void run() {
        final JSONObject response;
        try {
            response = post();
        } catch (IOException | JSONException | IllegalStateException e) {
            reportError(STATUS_COMMUNICATION_ERROR);
            return;
        }
        // A present key replaces the stored one before Status is checked, so even a failed reply
        // updates it, and text that does not parse clears it.
        final String publicKey = response.optString("PublicKey", null);
        if (publicKey != null) {
            PanCipher.getInstance().setPublicKey(publicKey);
        }
        // A missing or non-numeric Status counts as a communication error.
        final int status = response.optInt("Status", STATUS_COMMUNICATION_ERROR);
        if (status == STATUS_SUCCESS) {
            onResponse(response);
        } else {
            reportError(status);
        }
    }

    private JSONObject post() throws IOException, JSONException {
        final StringBuilder body = new StringBuilder();
        for (final Pair<String, String> param : params) {
            // Parameters with a null value are left out entirely, e.g. a null SID sends no SID
            // key; URLEncoder turns spaces into +.
            if (param.second == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.first, "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.second, "UTF-8"));
        }

        final HttpURLConnection connection = (HttpURLConnection) new URL(SdkConfig.gatewayUrl() + "ipc").openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            final int code = connection.getResponseCode();
            // Any answer other than 200 becomes an IOException and so a communication error.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("gateway answered HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream text = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    text.write(buffer, 0, read);
                }
                return new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
            }
        } finally {
            // Disconnects on every path, including the exceptions above.
            connection.disconnect();
        }
    }

    protected static String cardData(final String pan, final String expMonth, final String expYear, final String cvc) {
        // org.json drops a key whose value is null, so a null field is absent from the encrypted
        // text; a missing cipher key surfaces as IllegalStateException from encrypt.
        final JSONObject data = new JSONObject();
        try {
            data.put("pan", pan);
            data.put("exp_m", expMonth);
            data.put("exp_y", expYear);
            data.put("cvc", cvc);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return PanCipher.getInstance().encrypt(data.toString());
    }

    protected abstract void onResponse(JSONObject response);

    public abstract void reportError(int status);
}
