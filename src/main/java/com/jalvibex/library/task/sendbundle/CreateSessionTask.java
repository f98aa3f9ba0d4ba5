/*
 * Makes sure the library holds a server session. The background step reuses a stored access token
 * unless forced; otherwise it calls createSession through Retrofit and stores the reply in
 * preferences. buildError turns server errors into a CaptureException and may kill the core,
 * record an old-SDK code or mark the stored session invalid. The outcome travels in an
 * AsyncTaskResult to reportResult, which only logs failures.
 */
package com.jalvibex.library.task.sendbundle;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvibex.library.Jalvibex;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.CaptureException;
import com.jalvibex.library.send.NetworkClient;
import com.jalvibex.library.serverapi.JalvibexService;
import com.jalvibex.library.serverapi.data.CreateSessionRequest;
import com.jalvibex.library.serverapi.data.CreateSessionResponse;
import com.jalvibex.library.task.AsyncTaskResult;
import com.jalvibex.library.util.StringUtils;
import com.jalvibex.library.util.Logger;

import retrofit2.Response;

/**
 * Async task that creates a server session and stores its access token.
 */
public class CreateSessionTask extends AsyncTask<Void, Void, AsyncTaskResult<Boolean>> {

    private static final String TAG = CreateSessionTask.class.getSimpleName();
    /**
     * When true, a new session is requested even if a stored access token exists.
     */
    private final boolean forceCreate;
    private final String appToken;

    /**
     * Constructor of task.
     *
     * @param appToken An application token.
     */
    public CreateSessionTask(
            String appToken,
            boolean forceCreate) {
        this.appToken = appToken;
        this.forceCreate = forceCreate;
    }

    @Override
    public AsyncTaskResult<Boolean> doInBackground(Void[] params) {
        try {

            JalvibexCore core = JalvibexCore.getInstance();
            CreateSessionResponse session = core.getPreferences().getSessionResponse();
            // An absent session or result gives an empty token, which forces a request and is also
            // sent as access_token.
            String accessToken = (session == null || session.result == null) ? "" : session.result.access_token;

            if (!StringUtils.isNullOrEmpty(accessToken) && !forceCreate) {
                return new AsyncTaskResult<>(true);
            }

            CreateSessionRequest requestBody = new CreateSessionRequest();
            requestBody.app_token = appToken;
            requestBody.access_token = accessToken;
            requestBody.environment = core.getEnvironment((Context) core.getApplication());

            // execute() makes the call synchronously on the task's background thread.
            Response<CreateSessionResponse> response
                    = NetworkClient.getInstance().getRetrofit().create(JalvibexService.class)
                    .createSession(requestBody).execute();
            // Success needs an HTTP success, ok set and no error object, and only then is the
            // reply stored as the session; a reply with ok set but an error object still goes to
            // buildError.
            if (response.isSuccessful() && response.body().ok) {
                if (response.body().error != null) {
                    return new AsyncTaskResult<>(buildError(response));
                }
                core.getPreferences().setSessionResponse(response.body());
                return new AsyncTaskResult<>(true);
            } else {
                return new AsyncTaskResult<>(buildError(response));
            }
        } catch (Exception | OutOfMemoryError ex) {
            return new AsyncTaskResult<>(ex);
        }
    }

    @Override
    public void onPostExecute(AsyncTaskResult<Boolean> result) {
        reportResult(result);
    }

    public void reportResult(AsyncTaskResult<Boolean> result) {
        super.onPostExecute(result);

        // Errors classified as NetworkUnavailable pass silently, and every other error is logged;
        // there is no retry.
        if (result.hasError()) {
            CaptureException.ErrorType errorType = CaptureException.ErrorType.fromError(result.getError());
            if (errorType != CaptureException.ErrorType.NetworkUnavailable) {
                // only log the error
                Logger.error(TAG, "CreateSessionTask failed", result.getError());
            }
        }
    }

    private CaptureException buildError(Response<CreateSessionResponse> response) {

        JalvibexCore core = JalvibexCore.getInstance();

        String error = "CreateSessionTask failed with error: " + response.body().error;
        CaptureException ex = new CaptureException(error);

        if (response.body().error != null) {

            // 11004 and 14019 kill the core after logging. 99098 records the old-SDK code without
            // killing it. 99099 kills the core and then falls into default, which does nothing.
            switch (response.body().error.code) {
                case 11004:
                    Logger.error(TAG, "Got APPLICATION_TYPE_MISMATCH_CODE for the app token " + appToken, true);
                    Log.w(Jalvibex.TAG, StringUtils.formatWithDefaultLocale(
                            "It seems that application token {0} belongs to an application of another type (iOS or Web)",
                            appToken));
                    core.kill();
                    break;
                case 99098:
                    handleOldSdk();
                    break;
                case 14019:
                    Logger.error(TAG, "Invalid app token, kill SDK.", true);
                    core.kill();
                    break;
                case 99099:
                    Logger.warning(TAG, "Server asked to kill SDK");
                    core.kill();
                default:
                    // do nothing
            }

            // Only 14019, 99098 and 11004 set InvalidAppToken and replace the stored session with
            // one flagged invalid; 99099 kills the core but keeps the stored session.
            if (response.body().error.code == 14019
                    || response.body().error.code == 99098
                    || response.body().error.code == 11004) {
                ex.setErrorType(CaptureException.ErrorType.InvalidAppToken);

                // mark the stored session as invalid
                core.getPreferences().setSessionResponse(new CreateSessionResponse().withIsInvalid(true));
            }
        }

        return ex;
    }

    /**
     * Logs the stored SDK version and saves 99098 as the server error code in preferences. It is
     * static, so it can run without a task instance.
     */
    public static void handleOldSdk() {
        JalvibexCore core = JalvibexCore.getInstance();
        String version = core.getPreferences().getSdkVersion();
        Logger.error(TAG, "Got UNSUPPORTED_SDK_TOKEN_CODE for the version " + version, true);
        Log.w(Jalvibex.TAG, StringUtils.formatWithDefaultLocale(
                "Jalvibex version {0} is too old. Please, update Jalvibex to a newer version.", version));
        core.getPreferences().setServerErrorCode(99098);
    }
}
