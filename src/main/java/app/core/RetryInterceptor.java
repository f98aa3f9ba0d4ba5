/*
 * OkHttp interceptor that reissues a failed request up to two more times when retryOnFailure is
 * set, and reports connection state to NetworkChangeController: an exception on the first try
 * marks it disconnected, and a final successful response marks it connected.
 */
package app.core;

import com.ralvirex.premiumapp3.services.NetworkChangeController;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {
    public final boolean retryOnFailure;

    public RetryInterceptor(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        boolean retry = this.retryOnFailure;
        Request request = chain.request();
        Response response = null;
        boolean successful;
        try {
            response = chain.proceed(request);
            successful = response.isSuccessful();
            // A 403 is handed back straight away, without retrying
            if (!successful && 403 == response.code()) {
                return response;
            }
        } catch (Throwable e) {
            // Without retrying, the exception propagates unchanged and the connection state is
            // left alone.
            if (!retry) {
                throw e;
            }
            NetworkChangeController.setConnected(false);
            successful = false;
        }
        // Up to two further attempts; the last failure is rethrown
        int i = 0;
        while (true) {
            if (successful || !retry || i >= 2) {
                break;
            }
            i++;
            try {
                // The previous response is closed before a new attempt so its body is released.
                if (response != null) {
                    response.close();
                }
                response = chain.proceed(request);
                successful = response.isSuccessful();
            } catch (Throwable e) {
                if (i >= 2) {
                    throw e;
                } else {
                    successful = false;
                }
            }
        }
        // Trace: the first call throws, retry one returns 500, retry two returns 500; the loop
        // stops at i = 2 and the second 500 is returned. A 403 on a retry is not returned early.
        if (successful) {
            NetworkChangeController.setConnected(true);
        }
        return response;
    }
}
