/*
 * Maps the library's data to paths on disk and performs the few reads and writes it owns. Two
 * roots, a jalvibex folder under app files and another under app cache, each hold per-generation
 * folders (generations/<n>/) for bundles, manifests, JSON exports and saved requests. Video
 * fragments live at fragments/<generation>/<storageKey>/<timestamp>/fragment.mp4 under the files
 * root, with binary event files beside each fragment, and internal logs sit in internal_logs.
 * Fragment timestamps are read back from folder names, so listing and pruning depend on this
 * layout. Send bundle info is written on the core's scheduled executor; other writes run on the
 * caller's thread.
 */
package com.jalvibex.library.resourcestore;

import android.content.Context;
import android.media.MediaMuxer;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.SendBundleInfo;
import com.jalvibex.library.data.StorageType;
import com.jalvibex.library.serverapi.data.CreateIssueRequest;
import com.jalvibex.library.util.FileUtils2;
import com.jalvibex.library.util.Logger;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ResourceStore {
    private static final String TAG = "ResourceStore";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String FRAGMENT_FILE = "fragment.mp4";
    /**
     * Upper bound on the number of internal log files that prepareInternalLogs keeps.
     */
    private static final int MAX_INTERNAL_LOGS = 5;

    private final File filesRoot;
    private final File cacheRoot;
    private volatile String currentInternalLogName;
    private volatile ScheduledFuture<?> pendingWrite;

    public ResourceStore(Context context) {
        // Without a Context both roots fall back to the same java.io.tmpdir folder, so Files and
        // Cache storage share one jalvibex directory.
        File files = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        File cache = context == null ? files : context.getCacheDir();
        this.filesRoot = new File(files, "jalvibex");
        this.cacheRoot = new File(cache, "jalvibex");
    }

    /**
     * Reads the timestamp from the fragment's folder name: .../12345/fragment.mp4 gives 12345,
     * while a non-numeric name or a path with no parent gives 0.
     */
    public static long getTimestamp(String fragmentPath) {
        File parent = new File(fragmentPath).getParentFile();
        try {
            return parent == null ? 0 : Long.parseLong(parent.getName());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String toFileName(String sessionId) {
        return sessionId + ".mp4";
    }

    public static String getScreenshotFileName() {
        return "screenshot.jpg";
    }

    public static String getTouchesFileName() {
        return "touches.json";
    }

    public static String getSystemTracesFileName() {
        return "system_traces.json";
    }

    public static String getUserTracesFileName() {
        return "user_traces.json";
    }

    public static String getSystemEventsFileName() {
        return "system_events.json";
    }

    public static String getUserEventsFileName() {
        return "user_events.json";
    }

    public static String getLogsFileName() {
        return "logs.json";
    }

    public static String getInternalLogFileName() {
        return "internal_log.json";
    }

    public static String getNetworkFileName() {
        return "network.json";
    }

    public static String getViewTreeFileName() {
        return "view_tree.json";
    }

    public static String getCrashFileName() {
        return "crash.json";
    }

    /**
     * Any storage type other than Cache resolves to the files root.
     */
    private File getRoot(StorageType storageType) {
        return storageType == StorageType.Cache ? cacheRoot : filesRoot;
    }

    /**
     * For example, generation 3 with Cache storage gives <cache>/jalvibex/generations/3.
     */
    private File getGenerationDir(int generation, StorageType storageType) {
        return new File(new File(getRoot(storageType), "generations"), String.valueOf(generation));
    }

    private String inGeneration(int generation, StorageType storageType, String fileName) {
        return new File(getGenerationDir(generation, storageType), fileName).getPath();
    }

    /**
     * Fragments always sit under the files root, whatever storage type the generation's exports
     * use.
     */
    private File getFragmentsDir(int generation, String storageKey) {
        return new File(new File(new File(filesRoot, "fragments"), String.valueOf(generation)), storageKey);
    }

    /**
     * Sidecar files share the fragment's timestamp folder, so deleting that folder removes a
     * fragment and all its event files together.
     */
    private static String besideFragment(String fragmentPath, String fileName) {
        return new File(new File(fragmentPath).getParentFile(), fileName).getPath();
    }

    public String getUserTracesPath(String fragmentPath) {
        return besideFragment(fragmentPath, "user_traces.bin");
    }

    public String getSystemTracesPath(String fragmentPath) {
        return besideFragment(fragmentPath, "system_traces.bin");
    }

    public String getTouchEventsPath(String fragmentPath) {
        return besideFragment(fragmentPath, "touches.bin");
    }

    public String getUserGeneralEventsPath(String fragmentPath) {
        return besideFragment(fragmentPath, "user_events.bin");
    }

    public String getSystemGeneralEventsPath(String fragmentPath) {
        return besideFragment(fragmentPath, "system_events.bin");
    }

    public String getLogsPath(String fragmentPath) {
        return besideFragment(fragmentPath, "logs.bin");
    }

    public String getInternalLogsPath(String name) {
        return new File(new File(filesRoot, "internal_logs"), name).getPath();
    }

    public String getNetworkEventsPath(String fragmentPath) {
        return besideFragment(fragmentPath, "network.bin");
    }

    public String getNetworkEventsSupplementsPath(String fragmentPath) {
        return besideFragment(fragmentPath, "network_supplements.bin");
    }

    public String getSkippedFramesPath(String fragmentPath) {
        return besideFragment(fragmentPath, "skipped_frames.bin");
    }

    public String getViewTreePath(String fragmentPath) {
        return besideFragment(fragmentPath, "view_tree.bin");
    }

    public String getBundlePath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, "bundle.zip");
    }

    public String getManifestPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, "manifest.json");
    }

    public String getCrashPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getCrashFileName());
    }

    public String getInternalLogPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getInternalLogFileName());
    }

    public String getLogsPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getLogsFileName());
    }

    public String getNetworkPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getNetworkFileName());
    }

    public String getScreenshotPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getScreenshotFileName());
    }

    public String getSystemEventsPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getSystemEventsFileName());
    }

    public String getSystemTracesPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getSystemTracesFileName());
    }

    public String getTouchesPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getTouchesFileName());
    }

    public String getUserEventsPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getUserEventsFileName());
    }

    public String getUserTracesPath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getUserTracesFileName());
    }

    public String getVideoPath(int generation, StorageType storageType) {
        // The file name follows the current session id rather than the generation, so the same
        // generation gives a different path after the session changes.
        return inGeneration(generation, storageType, toFileName(JalvibexCore.getInstance().getSettings().getSessionId()));
    }

    public String getViewTreePath(int generation, StorageType storageType) {
        return inGeneration(generation, storageType, getViewTreeFileName());
    }

    public String getAttachmentsPath(int generation, StorageType storageType) {
        return getGenerationDir(generation, storageType).getPath();
    }

    public boolean hasScreenshot(int generation, StorageType storageType) {
        return new File(getScreenshotPath(generation, storageType)).isFile();
    }

    public String getNdkCrashesDirPath() {
        File dir = new File(filesRoot, "ndk_crashes");
        // Calls createFolders on the directory itself, with false, each time before returning its
        // path.
        FileUtils2.createFolders(dir, false);
        return dir.getPath();
    }

    public String getBlackFragmentPath(int outputFormat, int index) {
        // WebM and 3GPP output formats get their own extensions; any other format value, MPEG-4
        // included, gets mp4. These files live under the cache root.
        String extension = outputFormat == MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM ? "webm"
                : outputFormat == MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP ? "3gp" : "mp4";
        return new File(new File(cacheRoot, "black_fragments"), "black_" + index + "." + extension).getPath();
    }

    public int getGeneration() {
        return JalvibexCore.getInstance().getPreferences().getGeneration();
    }

    public String createFragmentPath(long timestamp, String storageKey, boolean createFolders) {
        // Always uses the current generation from preferences, so fragments created after a
        // generation change go to a new folder.
        File fragment = new File(new File(getFragmentsDir(getGeneration(), storageKey), String.valueOf(timestamp)), FRAGMENT_FILE);
        if (createFolders) {
            FileUtils2.createFolders(fragment, true);
        }
        return fragment.getPath();
    }

    public String[] getFragmentPaths(int generation, String storageKey) {
        File[] dirs = getFragmentsDir(generation, storageKey).listFiles();
        // A missing fragments folder yields an empty array rather than null.
        if (dirs == null) {
            return new String[0];
        }
        List<File> fragments = new ArrayList<>();
        for (File dir : dirs) {
            if (dir.isDirectory()) {
                // A path is added for every subfolder, whether or not its fragment.mp4 exists yet.
                fragments.add(new File(dir, FRAGMENT_FILE));
            }
        }
        String[] paths = new String[fragments.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = fragments.get(i).getPath();
        }
        // Sorts in numeric order, not string order: folders 900 and 1000 sort as 900 then 1000,
        // where a string sort would put 1000 first. Non-numeric folder names count as 0 and come
        // first.
        Arrays.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(getTimestamp(a), getTimestamp(b));
            }
        });
        return paths;
    }

    public void removeFragments(String storageKey, long beforeTimestamp, boolean withEvents) {
        for (String fragment : getFragmentPaths(getGeneration(), storageKey)) {
            // Fragments newer than beforeTimestamp are kept; one whose timestamp equals it is
            // removed.
            if (getTimestamp(fragment) > beforeTimestamp) {
                continue;
            }
            if (withEvents) {
                // With events, the whole timestamp folder goes, sidecar .bin files included;
                // otherwise only fragment.mp4 is deleted and its event files stay.
                try {
                    FileUtils.deleteDirectory(new File(fragment).getParentFile());
                } catch (IOException e) {
                    Logger.error(TAG, "Failed to remove fragment [" + fragment + "]", e);
                }
            } else {
                FileUtils2.deleteFile(new File(fragment));
            }
        }
    }

    public SendBundleInfo loadSendBundleInfo(int generation, StorageType storageType) throws IOException {
        try {
            return SendBundleInfo.fromJsonObject(readJson(inGeneration(generation, storageType, "send_bundle_info.json")));
        } catch (JSONException e) {
            throw new IOException("Broken send bundle info of generation " + generation, e);
        }
    }

    public void saveSendBundleInfo(final int generation, final StorageType storageType, final SendBundleInfo info) {
        // The JSON string is built now on the caller's thread, so later changes to info do not
        // reach the file.
        final String json = info.toJsonObject().toString();
        // Only the latest future is kept, and getPendingWrite lets callers wait on it; earlier
        // writes can no longer be reached from here.
        pendingWrite = JalvibexCore.getInstance().getScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    writeText(inGeneration(generation, storageType, "send_bundle_info.json"), json);
                } catch (IOException e) {
                    Logger.error(TAG, "Failed to save send bundle info of generation " + generation, e);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture getPendingWrite() {
        return pendingWrite;
    }

    public void saveCreateIssueRequest(int generation, StorageType storageType, CreateIssueRequest request) throws IOException {
        writeText(inGeneration(generation, storageType, "create_issue_request.json"), request.toJsonObject().toString());
    }

    public CreateIssueRequest loadCreateIssueRequest(int generation, StorageType storageType) throws IOException {
        try {
            return CreateIssueRequest.fromJsonObject(readJson(inGeneration(generation, storageType, "create_issue_request.json")));
        } catch (JSONException e) {
            throw new IOException("Broken create issue request of generation " + generation, e);
        }
    }

    /**
     * A null token is written as an empty file; tokens always go to Files storage.
     */
    public void saveToken(int generation, String token) throws IOException {
        writeText(inGeneration(generation, StorageType.Files, "token"), token == null ? "" : token);
    }

    public boolean isGenerationEmpty(int generation) {
        for (StorageType type : StorageType.values()) {
            // A missing folder lists as null and counts as empty, so a generation is empty only
            // when no storage type holds any file.
            File[] files = getGenerationDir(generation, type).listFiles();
            if (files != null && files.length > 0) {
                return false;
            }
        }
        return true;
    }

    public void deleteFiles(StorageType storageType) {
        try {
            // Removes every generation for this storage type; fragments and internal logs under
            // the files root are left in place.
            FileUtils.deleteDirectory(new File(getRoot(storageType), "generations"));
        } catch (IOException e) {
            Logger.error(TAG, "Failed to delete files of " + storageType, e);
        }
    }

    public String newInternalLogPath(String name) {
        String path = getInternalLogsPath(name);
        FileUtils2.createFolders(new File(path), true);
        return path;
    }

    public void setCurrentInternalLogName(String name) {
        this.currentInternalLogName = name;
    }

    public File[] getInternalLogFiles(boolean includeCurrent) {
        File[] files = new File(filesRoot, "internal_logs").listFiles();
        if (files == null) {
            return new File[0];
        }
        List<File> result = new ArrayList<>();
        for (File file : files) {
            // Names are compared exactly, and the current log is left out unless includeCurrent is
            // set.
            if (includeCurrent || !file.getName().equals(currentInternalLogName)) {
                result.add(file);
            }
        }
        File[] sorted = result.toArray(new File[0]);
        // Sorted by name as plain strings, so the order is chronological only if the names sort
        // that way.
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return sorted;
    }

    public void prepareInternalLogs(List<String> paths) {
        // Removes entries from the front until five remain, deleting each file and changing the
        // caller's list; with seven paths the first two go, so the list must be ordered oldest
        // first.
        while (paths.size() > MAX_INTERNAL_LOGS) {
            String oldest = paths.remove(0);
            FileUtils2.deleteFile(new File(oldest));
        }
    }

    private static JSONObject readJson(String path) throws IOException, JSONException {
        // A missing file throws IOException and bad JSON throws JSONException, which the load
        // methods wrap in an IOException naming the generation.
        return new JSONObject(FileUtils.readFileToString(new File(path), UTF8));
    }

    private static void writeText(String path, String text) throws IOException {
        // Overwrites rather than appends, once prepareFile has readied the path.
        FileUtils2.prepareFile(path);
        FileUtils.write(new File(path), text, UTF8, false);
    }
}
