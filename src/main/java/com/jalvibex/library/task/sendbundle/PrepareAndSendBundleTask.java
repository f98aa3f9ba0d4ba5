/*
 * Runs in the background to turn saved report generations into uploaded bundles, moving each
 * through the states FormBundle, CreateIssue, UploadBundle and Cleanup. For a FormBundle
 * generation it merges or trims the video fragments, writes the manifest, event, log and crash
 * files, and zips them with any custom attachments. It then computes the zip's MD5 and saves the
 * create-issue request and session ID, so a later run can resume from CreateIssue. An unfinished
 * generation then needs a reachable network and the session response left by the SendManager's
 * current task. After that the issue is created on the server and the zip is uploaded to the
 * returned endpoint. State changes and failures go to the optional SendListener, and an exception
 * in one generation is caught so the loop continues with the next.
 */
package com.jalvibex.library.task.sendbundle;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.jalvibex.library.Jalvibex;
import com.jalvibex.library.JalvibexInternalAdapter;
import com.jalvibex.library.JalvibexUnityAdapter;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.JalvibexSettings;
import com.jalvibex.library.CaptureException;
import com.jalvibex.library.attachment.AttachmentBuilder;
import com.jalvibex.library.attachment.CustomAttachment;
import com.jalvibex.library.attachment.Report;
import com.jalvibex.library.attachment.ReportAttachmentsProvider;
import com.jalvibex.library.data.GenerationInfo;
import com.jalvibex.library.data.IssueType;
import com.jalvibex.library.data.NoVideoReason;
import com.jalvibex.library.data.SendBundleInfo;
import com.jalvibex.library.data.StorageType;
import com.jalvibex.library.data.VideoInfoItem;
import com.jalvibex.library.events.storage.EventStorage;
import com.jalvibex.library.json.JsonUtils;
import com.jalvibex.library.lifecycle.LifecycleEventTypes;
import com.jalvibex.library.lifecycle.LifecycleManager;
import com.jalvibex.library.resourcestore.ResourceStore;
import com.jalvibex.library.send.SendListener;
import com.jalvibex.library.send.SendManager;
import com.jalvibex.library.serverapi.AmazonService;
import com.jalvibex.library.serverapi.JalvibexService;
import com.jalvibex.library.serverapi.data.CreateIssueRequest;
import com.jalvibex.library.serverapi.data.CreateIssueResponse;
import com.jalvibex.library.serverapi.data.CreateSessionResponse;
import com.jalvibex.library.serverapi.data.LoadStatus;
import com.jalvibex.library.serverapi.data.LogAttrs;
import com.jalvibex.library.serverapi.data.Manifest;
import com.jalvibex.library.serverapi.data.Stream;
import com.jalvibex.library.serverapi.data.network.NetworkStatus;
import com.jalvibex.library.util.ArrayUtils;
import com.jalvibex.library.util.Archiver;
import com.jalvibex.library.util.DateFormatter;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.StringUtils;
import com.jalvibex.library.videomerge.FragmentGluer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;

import retrofit2.Response;

/**
 * The task's result wraps true when no exception was caught. It wraps false when there is no
 * session task or the session token is invalid. Otherwise it wraps the last error caught.
 */
public class PrepareAndSendBundleTask extends AsyncTask<Void, Void, com.jalvibex.library.task.AsyncTaskResult<Boolean>> {

    private static final String TAG = PrepareAndSendBundleTask.class.getSimpleName();

    /**
     * Application token written into every create-issue request, both when the request is built
     * and again by applyTokens before it is sent.
     */
    private final String appToken;
    /**
     * Processed in list order and changed in place: BundleState and CreateIssueResponse are
     * assigned on these objects as the task advances.
     */
    private final List<GenerationInfo> generations;
    /**
     * Volatile so a listener set from another thread is seen by the background thread; when null,
     * no state changes or failures are reported.
     */
    private volatile SendListener listener;
    /**
     * When null, attachments are requested from the Unity adapter only on the "unity" platform;
     * otherwise none are collected.
     */
    private volatile ReportAttachmentsProvider attachmentsProvider;

    /**
     * merges the recorded video fragments of a report
     */
    private final FragmentGluer videoEditor = new FragmentGluer();

    public PrepareAndSendBundleTask(String appToken, List<GenerationInfo> generations) {
        this.appToken = appToken;
        this.generations = generations;
    }

    public void setAttachmentsProvider(ReportAttachmentsProvider attachmentsProvider) {
        this.attachmentsProvider = attachmentsProvider;
    }

    /**
     * Delegates to sendBundles, which can also be called directly; the params are not used.
     */
    @Override
    public com.jalvibex.library.task.AsyncTaskResult<Boolean> doInBackground(Void... params) {
        return sendBundles(params);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    /**
     * sessionResponse is fetched lazily at most once per successful wait and reused for the
     * following generations. jobResult stays null until an exception is caught, and each caught
     * error replaces it, so only the last one is returned.
     */
    public com.jalvibex.library.task.AsyncTaskResult<Boolean> sendBundles(Void... params) {

        Logger.debug(TAG, "starting a job");
        com.jalvibex.library.task.AsyncTaskResult<Boolean> jobResult = null;
        CreateSessionResponse sessionResponse = null;

        // go through generations(list of reports)
        for (GenerationInfo currentGeneration : this.generations) {

            // skip generations that are still saving data
            if (currentGeneration.BundleState == GenerationInfo.State.SaveData) {
                continue;
            }

            Logger.debug(TAG, "processing generation " + currentGeneration.Generation + "; " + currentGeneration.toJsonObject());

            SendBundleInfo sendBundleInfo = null;

            try {

                ResourceStore resourceStore = JalvibexCore.getInstance().getResourceStore();

                CreateIssueRequest createIssueRequest = null;

                // Only FormBundle generations are assembled here; generations already in a later
                // state reuse the request that an earlier run saved.
                if (currentGeneration.BundleState == GenerationInfo.State.FormBundle) {

                    // wait for pending writes
                    final ScheduledFuture pendingWrite = JalvibexCore.getInstance().getResourceStore().getPendingWrite();
                    if (pendingWrite != null) {
                        // Blocks until the resource store's scheduled write finishes, so the
                        // send-bundle info loaded next includes it; an exception from the write
                        // reaches the outer catch and fails this generation.
                        pendingWrite.get();
                    }

                    sendBundleInfo = resourceStore.loadSendBundleInfo(currentGeneration.Generation, currentGeneration.StorageType);

                    // A native crash may leave the newest fragment without a duration, so one is
                    // restored before the video range is computed.
                    if (sendBundleInfo.CrashInfo != null && sendBundleInfo.CrashInfo.isNdkCrash) {
                        restoreLastFragmentDuration(sendBundleInfo);
                    }

                    final FragmentGluer.TimeRange recordingRange = prepareVideo(sendBundleInfo, currentGeneration);
                    // A null range, for example when prepareVideo drops a report for critical disk
                    // state, sends the generation straight to Cleanup without creating an issue.
                    if (recordingRange == null) {

                        currentGeneration.BundleState = GenerationInfo.State.Cleanup;

                        if (listener != null) {
                            listener.onGenerationChanged(currentGeneration);
                        }

                    } else {

                        Logger.logRemote(TAG, StringUtils.formatWithDefaultLocale("MovieInfo with start timestamp {0}; end timestamp {1}", recordingRange.start, recordingRange.end), true);

                        createIssueRequest = buildCreateIssueRequest(recordingRange, sendBundleInfo);
                        // The request must exist before writing, because writeReportFiles sets
                        // has_jalvibex_error on it. Labels are copied only afterwards because
                        // attachment filtering may replace sendBundleInfo.Labels.
                        writeReportFiles(sendBundleInfo, recordingRange, currentGeneration.Generation, currentGeneration.StorageType, createIssueRequest);

                        // The MD5 is taken after writeReportFiles because the zip it reads is only
                        // packed there; a null digest leaves bundle_md5 null.
                        createIssueRequest.bundle_md5 = computeBundleMd5(currentGeneration);

                        // should not be null in CreateIssueRequest
                        createIssueRequest.labels = sendBundleInfo.Labels;

                        // Saving the request and the session ID lets a later run resume this
                        // generation from CreateIssue without rebuilding the bundle.
                        resourceStore.saveCreateIssueRequest(currentGeneration.Generation, currentGeneration.StorageType, createIssueRequest);

                        // save current session ID
                        final String sessionId = JalvibexCore.getInstance().getSettings().getSessionId();
                        resourceStore.saveToken(currentGeneration.Generation, sessionId);

                        currentGeneration.BundleState = GenerationInfo.State.CreateIssue;

                        if (listener != null) {
                            listener.onGenerationChanged(currentGeneration);
                        }
                    }
                }

                // Generations that are not finished according to isSendingFinished need a network,
                // a session and a request before they are sent.
                if (!GenerationInfo.State.isSendingFinished(currentGeneration.BundleState)) {

                    //check connection
                    NetworkStatus networkStatus = JalvibexCore.getInstance().getNetworkMonitor().getStatus(JalvibexCore.getInstance().getContext());

                    // An unreachable network fails only this generation with NetworkUnavailable.
                    // Its state is left unchanged, so a later run can retry it.
                    if (networkStatus == NetworkStatus.NotReachable) {

                        Logger.debug(TAG, "network unavailable for generation: " + currentGeneration.Generation);

                        if (listener != null) {

                            CaptureException e = new CaptureException("Network is unavailable")
                                    .withReason(CaptureException.Reason.NetworkUnavailable);

                            listener.onGenerationFailed(currentGeneration, null, e);
                        }

                        continue;
                    }

                    //request Token for session if we don't have any
                    if (sessionResponse == null || sessionResponse.result == null) {

                        //wait for session task to finish
                        final SendManager sendManager = SendManager.getInstance();
                        // With no current task in SendManager the whole run stops and returns
                        // false, leaving the remaining generations untouched.
                        AsyncTask sessionTask = sendManager.getCurrentTask();

                        if (sessionTask == null) {
                            return new com.jalvibex.library.task.AsyncTaskResult<>(false);
                        }

                        // get() blocks this background thread until the session task completes; an
                        // exception from it reaches the outer catch for this generation.
                        sessionTask.get();

                        // If the response is still missing or has no result, the next generation
                        // repeats the wait, because sessionResponse remains unusable.
                        sessionResponse = JalvibexCore.getInstance().getPreferences().getSessionResponse();
                        if (sessionResponse == null || sessionResponse.result == null) {

                            Logger.debug(TAG, "server error generation: " + currentGeneration.Generation + ", " + ((sessionResponse != null) ? sessionResponse.error : ""));

                            if (listener != null) {
                                CaptureException e = new CaptureException("Failed to initialize session.")
                                        .withReason(CaptureException.Reason.SessionNotInitialized);
                                listener.onGenerationFailed(currentGeneration, null, e);
                            }

                            continue;

                        } else {
                            // An invalid token ends the whole run with false, so no further
                            // generation is sent.
                            if (sessionResponse.result.isInvalid) {

                                Logger.debug(TAG, "result invalid for generation: " + currentGeneration.Generation);

                                //Token invalid
                                return new com.jalvibex.library.task.AsyncTaskResult<>(false);
                            }
                        }
                    }

                    if (createIssueRequest == null) {
                        // Set only when this run built the bundle; resumed generations read the
                        // request saved by an earlier run.
                        createIssueRequest = resourceStore.loadCreateIssueRequest(currentGeneration.Generation, currentGeneration.StorageType);
                    }

                    // Tokens are applied on every attempt, so a saved request picks up the current
                    // session's access token.
                    applyTokens(createIssueRequest, sessionResponse.result.access_token, appToken);
                    createIssueAndUpload(createIssueRequest, currentGeneration);
                }

                // Cleanup can be reached within this same iteration, after a drop, a handled
                // server error or an upload.
                if (currentGeneration.BundleState == GenerationInfo.State.Cleanup) {

                    // mark an empty generation as complete

                    if (resourceStore.isGenerationEmpty(currentGeneration.Generation)) {

                        // notify
                        if (listener != null) {

                            currentGeneration.BundleState = GenerationInfo.State.Complete;

                            if (listener != null) {
                                listener.onGenerationChanged(currentGeneration);
                            }
                        }
                    }
                }

            } catch (Throwable e) {

                try {

                    // Errors from any step, including blocking waits and file or network I/O, are
                    // passed on with the send-bundle info. That info is null if the failure came
                    // before it was loaded. The loop then moves to the next generation.
                    jobResult = reportError(e, currentGeneration, sendBundleInfo);

                } catch (Exception e1) {
                    Logger.error(TAG, "Failed to process error", e1);
                    // If reporting itself throws, the original error, not the reporting failure,
                    // becomes the job result.
                    jobResult = new com.jalvibex.library.task.AsyncTaskResult<>(e);
                }
            }
        }

        // With no caught error the result is true, even when every generation was skipped or
        // stopped on the network or session checks.
        return jobResult == null ? new com.jalvibex.library.task.AsyncTaskResult<>(true) : jobResult;
    }

    /**
     * Gives the newest fragment an end timestamp when it has none, taking the value
     * getSystemTraceSize returns for that single fragment. Nothing changes when there are no
     * fragments, the item is missing, a duration is already set, or the value lies before the
     * fragment's start.
     */
    private static void restoreLastFragmentDuration(SendBundleInfo sendBundleInfo) throws IOException {

        final ArrayList<String> fragments = sendBundleInfo.VideoInfo.getKeys();

        if (fragments.size() == 0) {
            return;
        }

        final String fragmentPath = pickLatestFragment(fragments);
        final VideoInfoItem videoInfoItem = sendBundleInfo.VideoInfo.get(fragmentPath);

        if (videoInfoItem == null) {
            Logger.warn(TAG, "Failed to restore duration because of null VideoInfoItem for fragment with path: " + fragmentPath);
            return;
        }

        if (videoInfoItem.DurationMs != null) { // end timestamp is already set

            Logger.logRemote(TAG, "Last fragment duration is already set for crash, no need to restore it", true);
            return;
        }

        long endSystemTraceTimestamp = JalvibexCore.getInstance().getEventStorage().getSystemTraceSize(Collections.singletonList(fragmentPath));

        // A value below the start would give a negative duration, so it is discarded with a
        // warning.
        if (endSystemTraceTimestamp < videoInfoItem.TimestampMs) {
            Logger.warn(TAG, StringUtils.formatWithDefaultLocale("Restored end timestamp {0} that is smaller than start timestamp {1}", endSystemTraceTimestamp, videoInfoItem.TimestampMs));
            return;
        }

        videoInfoItem.setEndTimestamp(endSystemTraceTimestamp);
    }

    /**
     * Linear scan by ResourceStore.getTimestamp. Only a strictly larger timestamp replaces the
     * result, so ties keep the earlier entry; for timestamps 5, 9, 9 the second entry wins. The
     * list must be non-empty, which the caller checks.
     */
    private static String pickLatestFragment(List<String> fragments) {

        String result = fragments.get(0);

        for (int i = 1; i < fragments.size(); i++) {

            String fragment = fragments.get(i);

            if (ResourceStore.getTimestamp(fragment) > ResourceStore.getTimestamp(result)) {
                result = fragment;
            }
        }

        return result;
    }

    /**
     * Returns the recording range for the report. When mergeFragments succeeds, that is its merged
     * range. When it throws, or when the device is unsupported, the range comes from formRecording
     * over the fragments' info. It is null when a non-crash, non-error report is dropped for
     * critical disk state.
     */
    private FragmentGluer.TimeRange prepareVideo(SendBundleInfo sendBundleInfo, GenerationInfo generation) {

        // Runs first because the unsupported-device branch below reads NoVideoReason.
        sendBundleInfo.updateNoVideoReason();

        final JalvibexSettings settings = JalvibexCore.getInstance().getSettings();
        // The long literal makes the product a long, e.g. 30 recording seconds give 30000 ms.
        final long recordingMs = settings.getRecordingSeconds() * 1000L;
        final ResourceStore resourceStore = JalvibexCore.getInstance().getResourceStore();
        final String videoPath = resourceStore.getVideoPath(generation.Generation, generation.StorageType);
        final String[] fragments = resourceStore.getFragmentPaths(generation.Generation, settings.getSessionId());

        boolean isCrashOrError = sendBundleInfo.Type == IssueType.Crash || sendBundleInfo.Type == IssueType.Error;
        // Crash and error reports are kept even when isCriticalTail reports a critical tail; every
        // other type is dropped here.
        if (!isCrashOrError && FragmentGluer.isCriticalTail(fragments, sendBundleInfo.VideoInfo)) {
            Log.w(Jalvibex.TAG, "Drop report because the level of disk memory is critical.");
            Logger.warn(TAG, "Drop report because the level of disk memory is critical.");
            return null;
        }

        // unsupported device: mark all fragments as having no video
        if (sendBundleInfo.NoVideoReason == NoVideoReason.UnsupportedDevice && sendBundleInfo.VideoInfo != null) {

            Iterator<Map.Entry<String, VideoInfoItem>> iterator = sendBundleInfo.VideoInfo.getEntries().iterator();

            while (iterator.hasNext()) {
                iterator.next().getValue().HasVideo = false;
            }

            // With every fragment flagged as having no video, no merge is attempted.
            return videoEditor.formRecording(fragments, recordingMs, sendBundleInfo.VideoInfo);
        }

        try {
            // if we have files to merge lets continue
            boolean isNdkCrash = sendBundleInfo.CrashInfo != null && sendBundleInfo.CrashInfo.isNdkCrash;
            FragmentGluer.TimeRange range = videoEditor.mergeFragments(fragments, videoPath, recordingMs, sendBundleInfo.VideoInfo, isNdkCrash);
            return range;
        } catch (Exception e) {
            // A merge failure is only logged, and the method falls back to the same formRecording
            // path used for unsupported devices, so the report still goes out.
            Logger.error(TAG, "Failed to perform VideoEditor.mergeAndTrimFromStart() method", e);
        }

        return videoEditor.formRecording(fragments, recordingMs, sendBundleInfo.VideoInfo);
    }

    /**
     * Notifies the listener and wraps the error so sendBundles can return it as the job result.
     */
    private com.jalvibex.library.task.AsyncTaskResult<Boolean> reportError(Throwable error, GenerationInfo generation, SendBundleInfo sendBundleInfo) {
        if (listener != null) {
            listener.onGenerationFailed(generation, sendBundleInfo, error);
        }

        return new com.jalvibex.library.task.AsyncTaskResult<>(error);
    }

    /**
     * Streams the zip at the bundle path through an MD5 DigestInputStream in 8 KB reads. The
     * 16-byte digest is returned Base64-encoded without line breaks, which gives 24 characters.
     * Null is returned when the algorithm is unavailable or reading fails.
     */
    private static String computeBundleMd5(GenerationInfo generation) {

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "No SHA-1 algorithm", e);
            return null;
        }

        final ResourceStore resourceStore = JalvibexCore.getInstance().getResourceStore();
        String bundlePath = resourceStore.getBundlePath(generation.Generation, generation.StorageType);

        FileInputStream is = null;
        DigestInputStream dis = null;
        BufferedInputStream bi = null;
        try {

            is = new FileInputStream(bundlePath);
            bi = new BufferedInputStream(is);
            dis = new DigestInputStream(bi, md);

            byte[] buffer = new byte[8192];
            // The loop body is empty because DigestInputStream updates the digest as the bytes are
            // read.
            while (dis.read(buffer) != -1) {
            }

            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);

        } catch (IOException e) {
            Logger.error(TAG, "Message digest calculation failed", e);
        } finally {
            // Streams are closed outermost first, and each close failure is ignored so the
            // remaining closes still run.
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    // silent
                }
            }

            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                    // silent
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // silent
                }
            }
        }

        return null;
    }

    /**
     * method to create the issue and upload the prepared bundle
     *
     * @param createIssueRequest create issue request model
     * @throws IOException on failure
     */
    private void createIssueAndUpload(CreateIssueRequest createIssueRequest, GenerationInfo generation) throws IOException, CaptureException {

        final SendManager sendManager = SendManager.getInstance();
        final JalvibexService apiService = sendManager.getRetrofit().create(JalvibexService.class);
        final ResourceStore resourceStore = JalvibexCore.getInstance().getResourceStore();
        final File bundleFile = new File(resourceStore.getBundlePath(generation.Generation, generation.StorageType));

        //let know we are about to send a report
        if (generation.BundleState == GenerationInfo.State.CreateIssue) {

            String functionName = TAG;
            Logger.debug(functionName, "sending bundle: create issue; generation: " + generation.Generation);

            LifecycleManager.getInstance().trigger(LifecycleEventTypes.BeforeReportUploaded);

            // Measured just before sending; File.length gives 0 if the zip is missing.
            createIssueRequest.bundle_size = bundleFile.length();

            // Synchronous Retrofit call, made on this background thread.
            Response<CreateIssueResponse> response = apiService.createIssueStep1(createIssueRequest).execute();

            // Success needs an HTTP success plus ok and no error in the body; anything else is
            // handed to handleIssueError.
            if (response.isSuccessful() && response.body().ok && response.body().error == null) {

                generation.CreateIssueResponse = response.body();

                // An empty endpoint leaves the state at CreateIssue, so the issue is requested
                // again on a later run.
                if (StringUtils.isNullOrEmpty(generation.CreateIssueResponse.result.endpoint)) {
                    Logger.warn(functionName, "Endpoint is null or empty in response " + generation.CreateIssueResponse);
                    return;
                }

                Logger.logRemote(functionName, "Endpoint for generation " + generation.Generation + " is " + generation.CreateIssueResponse.result.endpoint, true);

                generation.BundleState = GenerationInfo.State.UploadBundle;

                if (listener != null) {
                    listener.onGenerationChanged(generation);
                }
            } else {

                handleIssueError(generation, createIssueRequest, response);
                return;
            }
        }

        if (generation.BundleState == GenerationInfo.State.UploadBundle) {

            Logger.debug(TAG, "sending bundle: upload bundle; generation: " + generation.Generation);

            // A new client is built for each upload with 60-second connect, read and write
            // timeouts; the connection specs allow both TLS and cleartext endpoints.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            // bundle upload
            LoadStatus status = LoadStatus.Completed;
            // status starts as Completed and becomes Failed on a non-success response or an
            // IOException; only the IOException case leaves an exception to report.
            IOException bundleLoadingException = null;
            AmazonService amazonService = new AmazonService();
            try {
                if (!amazonService.uploadBundle(client, generation.CreateIssueResponse.result.endpoint, bundleFile, "",
                        createIssueRequest.bundle_md5).isSuccessful()) {
                    status = LoadStatus.Failed;
                }
            } catch (IOException e) {
                status = LoadStatus.Failed;
                bundleLoadingException = e;
            }

            if (status == LoadStatus.Failed) {

                // Without NotifyServerOnBundleUploadError, a failed upload is reported and the
                // state stays UploadBundle; the exception passed is null when the server answered
                // with a failure code. With the flag, the failure is only logged and the
                // generation still moves to Cleanup.
                if (!generation.NotifyServerOnBundleUploadError) {

                    if (listener != null) {
                        listener.onGenerationFailed(generation, null, bundleLoadingException);
                    }

                    return;

                } else {
                    Logger.error(TAG, "Loading to Amazon failed", bundleLoadingException);
                }
            }

            Logger.logRemote(TAG, StringUtils.formatWithDefaultLocale(
                    "Loaded bundleFile ( {0} B) for generation {1} to {2}",
                    bundleFile.length(),
                    generation.Generation,
                    generation.CreateIssueResponse.result.endpoint), true);

            //clean up user's raw data
            JalvibexCore.getInstance().getResourceStore().deleteFiles(generation.StorageType);

            generation.BundleState = GenerationInfo.State.Cleanup;

            if (listener != null) {
                listener.onGenerationChanged(generation);
            }

            // AfterReportUploaded fires only for a completed upload, while BeforeReportUploaded
            // fired before every create-issue attempt.
            if (status == LoadStatus.Completed) {
                LifecycleManager.getInstance().trigger(LifecycleEventTypes.AfterReportUploaded);
            }
        }
    }

    /**
     * internal method to choose action based on server error
     *
     * @param generation    current generation
     * @param createIssueRequest issue request data
     * @param response    server response
     * @throws CaptureException on an unhandled server error
     */
    private void handleIssueError(GenerationInfo generation, CreateIssueRequest createIssueRequest, Response<CreateIssueResponse> response) throws CaptureException {
        com.jalvibex.library.serverapi.data.Error serverError = response.body().error;
        if (serverError == null) {
            throw new CaptureException(buildErrorMessage(response, serverError));
        }

        boolean isSuccessful = false;

        switch (serverError.code) {

            case 12003:
                isSuccessful = true;
                Logger.logRemote(TAG, "Server asked not upload and drop the issue", true);
                break;

            case 12004:
                isSuccessful = true;
                Logger.logRemote(TAG, "Server asked not upload and drop the crash", true);
                // The request's signatures are added to the signature storage when the server
                // drops a crash.
                JalvibexCore.getInstance().getSignatureStorage().add(createIssueRequest.signatures);
                break;

            case 99099:
                isSuccessful = true;
                Logger.info(TAG, "Server asked to kill SDK");
                JalvibexCore.getInstance().kill();
                break;

            case 14002:
                isSuccessful = false;
                // The stored session response is cleared and the generation keeps its CreateIssue
                // state, so it is retried on a later run.
                JalvibexCore.getInstance().getPreferences().setSessionResponse(null);

                if (listener != null) {

                    CaptureException e = new CaptureException("Session not found.")
                            .withReason(CaptureException.Reason.SessionNotInitialized);

                    listener.onGenerationFailed(generation, null, e);
                }
                break;

            case 99098:
                isSuccessful = true;

                ResetCommand.run();
                break;

            default:
                throw new CaptureException(buildErrorMessage(response, serverError));
        }

        if (isSuccessful) {
            generation.CreateIssueResponse = response.body();
            generation.BundleState = GenerationInfo.State.Cleanup;

            if (listener != null) {
                listener.onGenerationChanged(generation);
            }
        }
    }

    /**
     * Combines the parsed error and the raw error body; failing to read the body is ignored. With
     * no error and no error body the result is "PrepareAndSendBundleTask failed with error: []".
     */
    private String buildErrorMessage(Response<?> response, com.jalvibex.library.serverapi.data.Error error) {
        StringBuilder errorDetails = new StringBuilder();
        if (error != null) {
            errorDetails.append(error).append(StringUtils.getLineSeparator());
        }

        try {
            if (response.errorBody() != null) {
                errorDetails.append("error body: ").append(response.errorBody().string());
            }
        } catch (IOException ignored) {
        }

        return "PrepareAndSendBundleTask failed with error: [" + errorDetails.toString() + "]";
    }

    /**
     * Overwrites both tokens in place: the app token is the task's own, and the access token comes
     * from the current session.
     */
    private void applyTokens(CreateIssueRequest createIssueRequest, String access_token, String app_token) {
        createIssueRequest.access_token = access_token;
        createIssueRequest.app_token = app_token;
    }

    /**
     * Also copies the environment and fills created_on. For example, a range ending at 5000 uses
     * 5000, while a crash report whose range ends at 0 uses CrashInfo.timestamp.
     */
    private CreateIssueRequest buildCreateIssueRequest(FragmentGluer.TimeRange range, SendBundleInfo sendBundleInfo) {

        // without an end timestamp a crash report uses the crash time, any other report the current time
        CreateIssueRequest request = sendBundleInfo.toCreateIssueRequest();

        request.app_token = appToken;

        long endTimestamp = range.end;
        // Relies on CrashInfo being set for crash reports whose range has no end.
        if (endTimestamp == 0 && sendBundleInfo.Type == IssueType.Crash) {
            endTimestamp = sendBundleInfo.CrashInfo.timestamp;
        }

        if (endTimestamp == 0) {
            endTimestamp = System.currentTimeMillis();
        }
        request.created_on = DateFormatter.format(endTimestamp);
        request.environment = sendBundleInfo.Environment;

        return request;
    }

    /**
     * method to write the report files and pack them into the bundle
     */
    private void writeReportFiles(SendBundleInfo sendBundleInfo, FragmentGluer.TimeRange range, int generation, StorageType storageType, CreateIssueRequest createIssueRequest) throws IOException {

        LifecycleManager.getInstance().trigger(LifecycleEventTypes.BeforeReportAssembled);

        final ResourceStore resourceStore = JalvibexCore.getInstance().getResourceStore();
        final EventStorage eventStorage = JalvibexCore.getInstance().getEventStorage();
        List<Archiver.ArchiveEntry> entries = new ArrayList<Archiver.ArchiveEntry>();

        //build attachments ZIP directory
        final ArrayList<AttachmentBuilder.Entry> builderEntries = collectAttachments(sendBundleInfo, generation, storageType, entries);
        final boolean hasScreenshot = resourceStore.hasScreenshot(generation, storageType);

        //build manifest JSON
        Manifest manifest = buildManifest(sendBundleInfo, range, builderEntries, hasScreenshot);
        String manifestData = JsonUtils.toJsonString(manifest.toJsonObject());

        FileUtils.write(new File(resourceStore.getManifestPath(generation, storageType)), manifestData, Charset.defaultCharset(), false);

        String touchEventsPath = resourceStore.getTouchesPath(generation, storageType);
        eventStorage.writeTouchEvents(range.fragments, range.start, touchEventsPath);

        String systemTracesPath = resourceStore.getSystemTracesPath(generation, storageType);
        eventStorage.writeSystemTraces(range.fragments, range.start, systemTracesPath);

        String userTracesPath = resourceStore.getUserTracesPath(generation, storageType);
        eventStorage.writeUserTraces(range.fragments, range.start, userTracesPath);

        String systemEventsPath = resourceStore.getSystemEventsPath(generation, storageType);
        eventStorage.writeSystemGeneralEvents(range.fragments, range.start, systemEventsPath);

        String userEventsPath = resourceStore.getUserEventsPath(generation, storageType);
        eventStorage.writeUserGeneralEvents(range.fragments, range.start, userEventsPath);

        String logsPath = resourceStore.getLogsPath(generation, storageType);
        eventStorage.writeLogs(range.fragments, range.start, logsPath);

        String networkPath = resourceStore.getNetworkPath(generation, storageType);
        eventStorage.writeNetworkEvents(range.fragments, range.start, networkPath);

        String viewTreePath = resourceStore.getViewTreePath(generation, storageType);
        eventStorage.writeViewTree(range.fragments, range.start, viewTreePath);

        String internalLogPath = resourceStore.getInternalLogPath(generation, storageType);
        // The boolean returned for the internal log becomes has_jalvibex_error on the request.
        createIssueRequest.has_jalvibex_error = eventStorage.sendInternalLog(internalLogPath);

        // Appended after any attachment entries already in the list, in this order.
        entries.addAll(ArrayUtils.toList(new Archiver.ArchiveEntry[]{
                new Archiver.ArchiveEntry(resourceStore.getManifestPath(generation, storageType)),
                new Archiver.ArchiveEntry(touchEventsPath),
                new Archiver.ArchiveEntry(systemTracesPath),
                new Archiver.ArchiveEntry(userTracesPath),
                new Archiver.ArchiveEntry(systemEventsPath),
                new Archiver.ArchiveEntry(userEventsPath),
                new Archiver.ArchiveEntry(logsPath),
                new Archiver.ArchiveEntry(internalLogPath),
                new Archiver.ArchiveEntry(networkPath),
                new Archiver.ArchiveEntry(viewTreePath)
        }));

        //add video to bundle
        if (range.videoMerged) {
            // Added only when the video was merged, matching the Video stream that buildManifest
            // adds under the same check.
            entries.add(new Archiver.ArchiveEntry(resourceStore.getVideoPath(generation, storageType)));
        }

        // Non-bug reports expect crash info; when it is missing only a warning is logged, and the
        // manifest still lists a Crash stream.
        if (sendBundleInfo.Type != IssueType.Bug) {

            if (sendBundleInfo.CrashInfo != null) {

                String crashData = JsonUtils.toJsonString(sendBundleInfo.CrashInfo.toJsonObject());
                FileUtils.write(new File(resourceStore.getCrashPath(generation, storageType)), crashData, Charset.defaultCharset(), false);
                entries.add(new Archiver.ArchiveEntry(resourceStore.getCrashPath(generation, storageType)));

            } else {

                final IssueType issueType = sendBundleInfo.Type;
                Logger.warn(TAG, StringUtils.formatWithDefaultLocale("sendBundleInfo.Type = {0}, but crash info is null", issueType));
            }
        }

        // Uses the same hasScreenshot value as the manifest, so the screenshot entry and its
        // stream appear together.
        if (hasScreenshot) {
            entries.add(new Archiver.ArchiveEntry(resourceStore.getScreenshotPath(generation, storageType)));
        }

        //pack bundle
        Archiver.ArchiveEntry[] archiveEntries = entries.toArray(new Archiver.ArchiveEntry[entries.size()]);
        String zipPath = resourceStore.getBundlePath(generation, storageType);
        // Packs every collected entry into the zip that computeBundleMd5 and the upload later
        // read.
        Archiver.archive(archiveEntries, zipPath);

        LifecycleManager.getInstance().trigger(LifecycleEventTypes.AfterReportAssembled);
    }

    /**
     * Drops each attachment named BGS_REPORT_OVERRIDE_LABELS and, when its data is an ArrayList,
     * uses that data as the report labels. The other attachments are kept in order. Null input
     * gives null, and with two override attachments the later one wins.
     */
    private ArrayList<CustomAttachment> filterAttachments(SendBundleInfo sendBundleInfo, ArrayList<CustomAttachment> attachments) {

        if (attachments == null) {
            return null;
        }

        ArrayList<CustomAttachment> filtered = new ArrayList<>();

        for (CustomAttachment attachment : attachments) {

            if (StringUtils.isNullOrEmpty(attachment.getName()) || !attachment.getName().equals("BGS_REPORT_OVERRIDE_LABELS")) {
                filtered.add(attachment);
                continue;
            }

            Object dataObject = attachment.getDataObject();
            if (dataObject instanceof ArrayList) {
                try {
                    sendBundleInfo.Labels = (ArrayList<String>) dataObject;
                } catch (Exception e) {
                    // SIlent
                }
            }
        }

        return filtered;
    }

    /**
     * internal method to grab user attachments from app and pack them into single .zip
     *
     * @param archiveEntries collects zip entries for manifest to be included into
     * @return attachment entries for manifest building
     */
    private ArrayList<AttachmentBuilder.Entry> collectAttachments(SendBundleInfo sendBundleInfo, int generation, StorageType storageType, List<Archiver.ArchiveEntry> archiveEntries) {

        final JalvibexCore jalvibexCore = JalvibexCore.getInstance();
        final String path = jalvibexCore.getResourceStore().getAttachmentsPath(generation, storageType);
        final Report report = new Report(sendBundleInfo.Type, sendBundleInfo.Severity, sendBundleInfo.Labels);
        ArrayList<CustomAttachment> attachments = null;

        if (attachmentsProvider != null) {

            // if loading attachments async or crosss platform just fire up the process and then wait
            if (JalvibexInternalAdapter.areAttachmentsAsync() || jalvibexCore.isPlatform("react") || jalvibexCore.isPlatform("cordova")) {
                Future<ArrayList<CustomAttachment>> attachmentsFuture = JalvibexInternalAdapter.startGetAttachments(report, path, attachmentsProvider);

                if (attachmentsFuture != null) {
                    try {
                        // A timeout or failure is logged and leaves attachments null, so the
                        // report is sent without them.
                        attachments = attachmentsFuture.get(30, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Logger.error(TAG, "attachmentsFuture failed", e);
                    }
                }

            } else {

                // simple paint-by-the-numbers load
                attachments = attachmentsProvider.getAttachments(report);
            }
        } else {

            // get attachments from unity side
            if (jalvibexCore.isPlatform("unity")) {
                Future<ArrayList<CustomAttachment>> attachmentsFuture = JalvibexUnityAdapter.startGetAttachments(report, path);

                if (attachmentsFuture != null) {

                    try {
                        attachments = attachmentsFuture.get(30, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Logger.error(TAG, "attachmentsFuture failed", e);
                    }
                }
            }
        }

        attachments = filterAttachments(sendBundleInfo, attachments);

        if (attachments != null) {

            Logger.info(TAG, StringUtils.formatWithDefaultLocale("Got {0} attachments", attachments.size(), true));

            final ArrayList<AttachmentBuilder.Entry> builderEntries = AttachmentBuilder.build(attachments, path, "attachments");
            for (AttachmentBuilder.Entry entry : builderEntries) {
                archiveEntries.add(entry.archiveEntry);
            }

            return builderEntries;
        }

        // Null rather than an empty list when no attachments were obtained.
        return null;
    }

    /**
     * Streams are listed in a fixed order: video or a no-video reason, then the screenshot and
     * custom attachments. Touches, traces, events, logs, internal log, network and view tree
     * follow for every report, and a crash stream is added for every non-bug type.
     */
    private Manifest buildManifest(SendBundleInfo sendBundleInfo, FragmentGluer.TimeRange videoInfo, ArrayList<AttachmentBuilder.Entry> attachments, boolean hasScreenshot) {
        Manifest manifest = new Manifest();

        manifest.version = 1;
        // Reads the bundle ID from VideoInfo, so VideoInfo must be non-null here.
        manifest.id = sendBundleInfo.VideoInfo.getBundleId();

        manifest.files = new ArrayList<>();

        try {
            // A serialization failure is logged and leaves attrs unset without stopping the
            // manifest.
            manifest.attrs = JsonUtils.toJsonObject2(sendBundleInfo.UserAttributes);
        } catch (JSONException e) {
            Logger.error(TAG, "Failed to serialize user attributes", e);
        }

        JalvibexSettings settings = JalvibexCore.getInstance().getSettings();

        if (videoInfo.videoMerged) {
            Stream streamSettings = new Stream();
            streamSettings.name = "Video";
            streamSettings.type = Stream.Type.Video.toString();
            streamSettings.video_attrs = settings.getVideoAttrs();
            streamSettings.filename = ResourceStore.toFileName(JalvibexCore.getInstance().getSettings().getSessionId());
            manifest.files.add(streamSettings);
        } else {
            // NoVideoReason must be set whenever no video was merged, since its toString() is read
            // here.
            manifest.no_video_reason = sendBundleInfo.NoVideoReason.toString();
            Logger.info(TAG, "no_video_reason: " + manifest.no_video_reason);
        }

        if (hasScreenshot) {
            Stream streamSettings = new Stream();
            streamSettings.name = "Screenshot";
            streamSettings.type = Stream.Type.Screenshot.toString();
            streamSettings.filename = ResourceStore.getScreenshotFileName();
            streamSettings.attrs = sendBundleInfo.ScreenshotAttrs;
            manifest.files.add(streamSettings);
        }

        if (!ArrayUtils.isEmpty(attachments)) {
            for (int i = 0; i < attachments.size(); i++) {
                AttachmentBuilder.Entry attachment = attachments.get(i);

                Stream streamSettings = new Stream();
                streamSettings.name = attachment.attachment.getName();
                streamSettings.type = Stream.Type.CustomAttachment.toString();
                // The default name is positional, e.g. the third attachment gets attachment_2, and
                // getFileName may replace it; the result is placed under the entry's archive
                // directory.
                String filename = StringUtils.formatWithDefaultLocale("attachment_{0}", String.valueOf(i));
                filename = attachment.attachment.getFileName(filename);
                filename = FilenameUtils.concat(attachment.archiveEntry.directory, filename);
                streamSettings.filename = filename;
                manifest.files.add(streamSettings);
            }
        }

        Stream stream = new Stream();
        stream.name = "Touches";
        stream.type = Stream.Type.Touch.toString();
        stream.filename = ResourceStore.getTouchesFileName();
        manifest.files.add(stream);

        stream = new Stream();
        stream.name = "System Traces";
        stream.type = Stream.Type.Traces.toString();
        stream.filename = ResourceStore.getSystemTracesFileName();
        manifest.files.add(stream);

        stream = new Stream();
        stream.name = "User Traces";
        stream.type = Stream.Type.Traces.toString();
        stream.filename = ResourceStore.getUserTracesFileName();
        manifest.files.add(stream);

        stream = new Stream();
        stream.name = "System Events";
        stream.type = Stream.Type.Events.toString();
        stream.filename = ResourceStore.getSystemEventsFileName();
        manifest.files.add(stream);

        stream = new Stream();
        stream.name = "User Events";
        stream.type = Stream.Type.Events.toString();
        stream.filename = ResourceStore.getUserEventsFileName();
        manifest.files.add(stream);

        stream = new Stream();
        stream.name = "Logs";
        stream.type = Stream.Type.Log.toString();
        stream.log_attrs = new LogAttrs().withFormat("logcat");
        stream.filename = ResourceStore.getLogsFileName();
        manifest.files.add(stream);

        stream = new Stream();
        stream.name = "Internal Logs";
        stream.type = Stream.Type.InternalLog.toString();
        stream.filename = ResourceStore.getInternalLogFileName();
        manifest.files.add(stream);

        stream = new Stream();
        stream.name = "Network Events";
        stream.type = Stream.Type.Network.toString();
        stream.filename = ResourceStore.getNetworkFileName();
        manifest.files.add(stream);

        stream = new Stream();
        stream.name = "ViewTree";
        stream.type = Stream.Type.ViewTree.toString();
        stream.filename = ResourceStore.getViewTreeFileName();
        manifest.files.add(stream);

        if (sendBundleInfo.Type != IssueType.Bug) {
            stream = new Stream();
            stream.name = "Crash";
            stream.type = Stream.Type.Crash.toString();
            stream.filename = ResourceStore.getCrashFileName();
            manifest.files.add(stream);
        }

        // The manifest's time block is taken from the same range that selected the fragments for
        // the event files.
        manifest.time = videoInfo.toTimeStamps();

        return manifest;
    }
}
