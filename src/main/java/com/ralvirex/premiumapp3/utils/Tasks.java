/*
 * Runs HTTP calls off the main thread and delivers each parsed reply as an event. A caller sets up
 * a Builder with URL, query, body, method, timeout, retry and delay. build() turns it into a
 * Download task that runs on the shared cached executor. doInBackground sends the request with
 * OkHttp and parses the JSON into the requested BaseClass subtype. onPostExecute stamps a state
 * and the caller's parameters on that object and posts it to EventBuses. Once set, the static
 * authToken is added to JSON bodies and sent as a header on every later request.
 */
package com.ralvirex.premiumapp3.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.BaseClass;
import com.jalvibex.library.Jalvibex;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import app.core.RetryInterceptor;
import app.core.EventBuses;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Tasks {
    /**
     * A cached pool creates threads on demand and reuses idle ones, so tasks run in parallel
     * rather than queueing on AsyncTask's default serial executor.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Shared by all builders and downloads. It is read once in setBody(Bundle) and again in
     * doInBackground, so a change between the two only affects the header.
     */
    public static String authToken;


    public abstract static class BackgroundTask<T> extends AsyncTask<Void, Void, T> {
        public AsyncTask<Void, Void, T> execute() {
            // Sends the task to the shared executor instead of AsyncTask's default, so background
            // tasks don't wait for each other.
            return executeOnExecutor(executor);
        }
    }

    /**
     * All three timeouts use the same value in milliseconds; for example, 10000 gives 10 seconds
     * each for connect, read and write.
     */
    public static OkHttpClient.Builder createClientBuilder(long timeout) {
        return Jalvibex.addNetworkLoggingToOkHttpBuilder(new OkHttpClient.Builder())
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS);
    }

    public enum State {
        SUCCESS, FAILED, TIMEOUT, CANCELLED, WORKING, WARNING
    }

    /**
     * Pairs the finishing State with the parsed value. The value is null on timeout, on any caught
     * error and on replies that couldn't be parsed.
     */
    public static class Result<T> {

        public final State state;
        public final T result;

        public Result(State state, T result) {
            this.state = state;
            this.result = result;
        }
    }

    public enum Method {
        POST, GET, PUT, DELETE
    }

    public static class Builder<T extends BaseClass> {

        /**
         * Default timeout in milliseconds, used when setTimeout isn't called.
         */
        private static final long RETRY_TIMEOUT = 10000;

        private final Class<T> clazz;
        /**
         * Copied onto the delivered result object in onPostExecute so subscribers can tell which
         * request a reply answers. It is not sent in the request.
         */
        private final Bundle parameters = new Bundle();
        private String url;
        /**
         * Starts empty, so url + query is just the URL when setQuery isn't called.
         */
        private String query = "";
        private RequestBody body;
        private boolean retry = true;
        private Method method = Method.POST;
        private long timeout = RETRY_TIMEOUT;
        private long delay = 0;

        public Builder(Class<T> clazz) {
            this.clazz = clazz;
        }

        private static byte[] toByteArray(Bitmap bitmap) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
            return stream.toByteArray();
        }


        public Download<T> build() {
            // Captures url and query as they stand now; setter calls made after build() don't
            // change an already built Download.
            return new Download<>(clazz, url + query, method, body, parameters, retry, timeout, delay);
        }

        public AsyncTask<Void, Void, Result<T>> execute() {
            ApplicationInstance.logDebug("Call: " + url + query);
            return build().executeOnExecutor(executor);
        }

        /**
         * A null bitmap leaves any earlier body in place.
         */
        public Builder<T> setBody(Bitmap bitmap) {
            if (bitmap != null) {
                body = RequestBody.create(toByteArray(bitmap), MediaType.parse("image/png"));
            }
            return this;
        }

        /**
         * Writes the client id, the agent id and, if set, the auth token into the caller's own
         * Bundle. It then serialises every entry as one JSON object, replacing any earlier body.
         */
        public Builder<T> setBody(Bundle parameters) {
            parameters.putString("clientApplication", "SampleCabsPremiumAppV3_1445_1");
            parameters.putString("agentId", "YOUR_AGENT_ID");
            if (authToken != null) {
                parameters.putString("token", authToken);
            }

            Map<String, Object> parameters1 = Utility.toMap(parameters);
            body = RequestBody.create(new Gson().toJson(parameters1), MediaType.parse("application/json"));
            return this;
        }

        public Builder<T> setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder<T> setMethod(Method method) {
            this.method = method;
            return this;
        }

        public Builder<T> setParameters(Bundle parameters) {
            this.parameters.putAll(parameters);

            return this;
        }

        public Builder<T> setQuery(Bundle parameters) {
            // Entries follow HashMap iteration order, so parameter order in the URL isn't fixed,
            // and only the values pass through Uri.encode. Example: a Bundle {a=1} turns an empty
            // query into "?&a=1".
            HashMap<String, Object> hashMap = (HashMap<String, Object>) Utility.toMap(parameters);
            if (!hashMap.isEmpty()) {
                query += "?";
                for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    query = String.format("%s&%s=%s", query, entry.getKey(), Uri.encode(String.valueOf(entry.getValue())));
                }
            }
            return this;
        }

        public Builder<T> setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder<T> setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Each instance carries one request, because an AsyncTask can be executed only once. Its own
     * OkHttpClient holds the timeout and the retry interceptor.
     */
    public static class Download<T extends BaseClass> extends AsyncTask<Void, Void, Result<T>> {
        private final Class<T> clazz;
        private final String url;
        private final Method method;
        private final RequestBody body;
        private final Bundle parameters;
        private final long delay;
        private final OkHttpClient mClient;
        private static final int RETRY_ATTEMPTS = 2;
        public static final int defaultIndex = 0;
        private Call call;

        public Download(Class<T> clazz, String url, Method method, RequestBody body,
                        Bundle parameters, boolean retry, long timeout, long delay) {
            this.clazz = clazz;
            this.url = url;
            this.method = method;
            this.body = body;
            this.parameters = parameters;
            this.delay = delay;

            // Each Download builds its own client, so the timeout and retry flag of one request
            // don't carry over to another.
            mClient = createClientBuilder(timeout).addInterceptor(new RetryInterceptor(retry)).build();
        }

        /**
         * Builds an empty result object by reflection. T needs an accessible no-argument
         * constructor, or this returns null.
         */
        public T getClassInstance() {
            try {
                return clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                return null;
            }
        }

        @Override
        public void onCancelled() {
            // Cancels the stored OkHttp call, but only if doInBackground has already created one.
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public Result<T> doInBackground(Void... strings) {
            // Optional wait before sending. An interrupt or any other throwable just ends the wait
            // early.
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (Throwable ignored) {

                }
            }
            // Checked after the delay so a task cancelled while sleeping sends nothing.
            if (isCancelled()) return null;
            Request.Builder builder;
            // The token goes out here as a request header, in addition to any token field that
            // setBody(Bundle) put in the body.
            if (authToken != null) {
                builder = new Request.Builder().addHeader("token", authToken).url(url).tag(clazz);
            } else {
                builder = new Request.Builder().url(url).tag(clazz);
            }
            // GET needs no call because OkHttp's Request.Builder defaults to GET. POST and PUT
            // need a non-null body from setBody; DELETE works with or without one.
            switch (method) {
                case POST:
                    builder.post(body);
                    break;
                case GET:
                    break;
                case PUT:
                    builder.put(body);
                    break;
                case DELETE:
                    if (body == null) {
                        builder.delete();
                    } else {
                        builder.delete(body);
                    }
                    break;
            }
            Request request = builder.build();
            T t = null;
            Response response = null;
            try {
                // Kept in the field so onCancelled can reach the call.
                call = mClient.newCall(request);
                response = call.execute();
                ResponseBody responseBody = null;
                try {
                    responseBody = response.body();
                    // A non-2xx reply or a missing body leaves t null, so the result becomes
                    // FAILED.
                    if (response.isSuccessful() && responseBody != null) {
                        Gson gson = new Gson();
                        String string = responseBody.string();

                        t = gson.fromJson(string, clazz);
                    }
                } finally {
                    // The body is closed here and the response again in the outer finally. Both
                    // run even when the timeout branch returns early.
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }
            } catch (SocketTimeoutException e) {
                // Timeouts get their own state, and the outer finally still closes any response
                // before this returns.
                return new Result<>(State.TIMEOUT, null);
            } catch (Throwable e) {
                // Any other error is recorded to Crashlytics and falls through with t null, which
                // yields FAILED.
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            // SUCCESS needs both a parsed object and that object's own isSuccess() flag. A parsed
            // reply that reports failure becomes FAILED but keeps the object.
            State state = t != null && ((BaseClass) t).isSuccess() ? State.SUCCESS : State.FAILED;
            return new Result<>(state, t);
        }

        @Override
        public void onPostExecute(Result<T> result) {
            // The state picks the object to post. SUCCESS posts the parsed reply and TIMEOUT a
            // fresh empty instance. Other states post the parsed reply if there is one, else a
            // fresh instance.
            BaseClass object = null;
            State state;
            if (!isCancelled()) {
                state = result.state;
                switch (state) {
                    case SUCCESS:
                        object = result.result;
                        break;
                    case TIMEOUT:
                        object = getClassInstance();
                        break;
                    default:
                        if (result.result != null) {
                            object = (BaseClass) result.result;
                        } else {
                            object = getClassInstance();
                        }
                }
            } else {
                state = State.CANCELLED;
                object = getClassInstance();
            }
            // Subscribers branch on state and use parameters to match this object to the request
            // that produced it.
            object.state = state;
            object.parameters = parameters;
            EventBuses.post(object);
        }
    }
}
