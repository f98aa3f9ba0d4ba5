/*
 * Uploads every non-empty file in the native crash directory as an error report, oldest first, and
 * deletes each one that was sent. It then reuses an empty file there, or creates one, as the
 * record path for the next native crash. When dump saving is requested, it loads the interceptor
 * class by reflection and initializes it with that path. The instance and two reflected methods
 * live in static fields guarded by one lock. hasGotSignal and notifyJavaCodeFinished do nothing
 * until startInterceptor has succeeded.
 */
package com.jalvibex.library.crash;

import android.text.TextUtils;
import android.util.Log;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.JalvibexInternalAdapter;
import com.jalvibex.library.data.CrashInfo;
import com.jalvibex.library.data.IssueType;
import com.jalvibex.library.data.SendBundleInfo;
import com.jalvibex.library.util.ArrayUtils;
import com.jalvibex.library.util.FileUtils2;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.MathUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Uploads native (NDK) crash reports left on disk and starts native crash interception.
 */
@SuppressWarnings("unused")
public class NativeCrashHandler {
    private static final String TAG = "a";

    /**
     * Stays null until startInterceptor reaches newInstance; if initialize then throws, this is
     * set but the method fields keep their earlier values.
     */
    private static Object interceptor;
    private static Method ndkCrashMethod;
    private static Method javaFinishedMethod;
    /**
     * Latched by the first failed ndkCrashed call so hasGotSignal stops invoking it;
     * notifyJavaCodeFinished does not check it.
     */
    private static boolean interceptorFailed;

    /**
     * Guards the interceptor instance, both method handles and the failure flag.
     */
    private static final Object lock = new Object();

    /**
     * Starts native crashes interception and sends crash files if any. 
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean sendNativeCrashes(boolean saveDump, String TAG) {
        // Returns true only if at least one crash file was handed to the uploader; any exception
        // is logged and yields false, skipping whatever steps had not run yet.
        try {
            String jalvibexDirPath = JalvibexCore.getInstance().getResourceStore().getNdkCrashesDirPath();
            File jalvibexDir = new File(jalvibexDirPath);

            // A non-zero length marks a finished crash record, while zero-length files are
            // placeholders waiting for the next crash.
            boolean dumpFound = uploadCrashFiles(jalvibexDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.length() > 0;
                }
            }));

            // Listed after the upload so placeholders are looked up separately; non-empty files
            // that failed to read stay on disk and are not picked here.
            File[] emptyFiles = jalvibexDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.length() == 0;
                }
            });

            String crashInfoPath;
            // Reuses the first placeholder, or creates a new one named with the current time in
            // milliseconds, so one target file is ready before interception starts.
            if (ArrayUtils.isEmpty(emptyFiles)) {
                crashInfoPath = FilenameUtils.concat(jalvibexDirPath, "crashInfo_" + System.currentTimeMillis());
                FileUtils2.createFile(new File(crashInfoPath), true);
            } else {
                crashInfoPath = emptyFiles[0].getPath();
            }

            // Upload happens regardless; only the interception setup depends on this flag.
            if (saveDump) {
                startInterceptor(crashInfoPath, TAG);
            }

            return dumpFound;
        } catch (Exception e) {
            Logger.error(NativeCrashHandler.TAG, "NativeCrashHandler failed", e);
        }
        return false;
    }

    /**
     * Returns false when interception never started, the method was not found, or an earlier call
     * failed; a failure here disables all later calls.
     */
    public static boolean hasGotSignal() {
        synchronized (lock) {
            if (interceptor != null && ndkCrashMethod != null && !interceptorFailed) {
                try {
                    return (Boolean) ndkCrashMethod.invoke(interceptor);
                } catch (Exception|UnsatisfiedLinkError e) {
                    Logger.error(NativeCrashHandler.TAG, "Failed to call gotSignal() method", e);
                    interceptorFailed = true;
                }
            }

            return false;
        }
    }

    /**
     * Unlike hasGotSignal, a failure is only logged, so each later call tries again.
     */
    public static void notifyJavaCodeFinished() {
        synchronized (lock) {
            if (interceptor != null && javaFinishedMethod != null) {
                try {
                    javaFinishedMethod.invoke(interceptor);
                } catch (Exception|UnsatisfiedLinkError e) {
                    Logger.error(NativeCrashHandler.TAG, "Failed to call setJavaCodeFinishedRecording() method", e);
                }
            }
        }        
    }

    /**
     * Sorting by last-modified time puts the newest file last, and only that one is flagged as
     * final. Unreadable files and files without lines are skipped and left on disk. The result
     * becomes true once any upload call is made, even if the file then cannot be deleted.
     */
    private static boolean uploadCrashFiles(File[] files) {
        if (files == null) {
            return false;
        }

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return MathUtils.compare(file1.lastModified(), file2.lastModified());
            }
        });

        boolean success = false;

        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            List<String> lines;

            try {
                lines = FileUtils.readLines(file, Charset.defaultCharset());
            } catch (IOException e) {
                Logger.error(NativeCrashHandler.TAG, "Failed to read crash file with path: " + file.getPath(), e);
                continue;
            }

            if (ArrayUtils.isEmpty(lines)) {
                Logger.warning(NativeCrashHandler.TAG, "Got empty crash info from crash file with path: " + file.getPath());
                continue;
            }

            CrashInfo crashInfo = new CrashInfo();
            crashInfo.isNdkCrash = true;
            crashInfo.uuid = JalvibexCore.getInstance().getUuid();
            crashInfo.timestamp = System.currentTimeMillis();
            // The title uses only the first line and the body joins all lines with newlines; lines
            // ["A", "B"] give the title "Native crash: A" and the body "A\nB".
            SendBundleInfo bundleInfo = new SendBundleInfo(
                JalvibexCore.getInstance().getSessionId(),
                "Native crash: " + lines.get(0), TextUtils.join("\n", lines), JalvibexCore.getInstance().getSettings().getDefaultSeverity());
            bundleInfo.Type = IssueType.Error;
            bundleInfo.CrashInfo = crashInfo;
            bundleInfo.Email = JalvibexCore.getInstance().getEmail();

            JalvibexInternalAdapter.uploadNativeCrash(bundleInfo, i == files.length - 1);

            // Deleting after the upload keeps the same record from being sent again on the next
            // run.
            if (!FileUtils2.deleteFile(file)) {
                Logger.warning(NativeCrashHandler.TAG, "Failed to remove native crash file with path: " + file.getPath());
            }

            success = true;
        }
        
        return success;
    }

    /**
     * Loading by class name lets this code run when the native module is absent. Any Exception or
     * UnsatisfiedLinkError is logged both under the caller's tag and under the internal tag.
     */
    private static void startInterceptor(String crashInfoPath, String JalvibexLogTag) {
        try {
            Class<?> interceptorClass = Class.forName("com.jalvibex.library.ndk.NativeCrashInterceptor");

            synchronized (lock) {
                // Assignments happen inside the lock, so the two reflective callers never run
                // against a half-set instance.
                interceptor = interceptorClass.newInstance();
                Method initMethod = interceptorClass.getMethod("initialize", String.class, boolean.class);
                initMethod.invoke(interceptor, crashInfoPath, Logger.loggingEnabled);

                ndkCrashMethod = interceptorClass.getMethod("ndkCrashed");
                javaFinishedMethod = interceptorClass.getMethod("setJavaCodeFinishedRecording");
            }
        } catch (Exception|UnsatisfiedLinkError e) {
            Log.w(JalvibexLogTag, "Can't start NDK crashes interception. Is \"jalvibex-android-ndk\" library added to the app's dependency list?");
            Logger.warning(NativeCrashHandler.TAG, "Can't start NDK crashes interception. Is \"jalvibex-android-ndk\" library added to the app's dependency list?");
        }
    }
}
