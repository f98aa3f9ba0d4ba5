/*
 * Static hooks for other platform layers. They provide a volatile flag saying whether attachments
 * are gathered asynchronously, a helper that runs an attachment provider on the core's single I/O
 * thread, and a routine that stores a native crash bundle under a new generation number.
 */
package com.jalvibex.library;

import com.jalvibex.library.attachment.CustomAttachment;
import com.jalvibex.library.attachment.Report;
import com.jalvibex.library.attachment.ReportAttachmentsProvider;
import com.jalvibex.library.data.SendBundleInfo;
import com.jalvibex.library.data.StorageType;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class JalvibexInternalAdapter {
    private static volatile boolean attachmentsAsync;

    private JalvibexInternalAdapter() {
    }

    public static void setAttachmentsAsync(boolean async) {
        attachmentsAsync = async;
    }

    public static boolean areAttachmentsAsync() {
        return attachmentsAsync;
    }

    /**
     * The provider runs on the shared single-thread executor, so it waits behind earlier tasks; an
     * exception it throws comes back from Future.get wrapped in an ExecutionException.
     */
    public static Future<ArrayList<CustomAttachment>> startGetAttachments(final Report report, String path, final ReportAttachmentsProvider provider) {
        return JalvibexCore.getInstance().getExecutor().submit(new Callable<ArrayList<CustomAttachment>>() {
            @Override
            public ArrayList<CustomAttachment> call() {
                return provider.getAttachments(report);
            }
        });
    }

    public static void uploadNativeCrash(SendBundleInfo bundleInfo, boolean last) {
        JalvibexCore core = JalvibexCore.getInstance();
        // Incremented and persisted first, so each saved bundle gets its own generation number.
        int generation = core.getPreferences().nextGeneration();
        bundleInfo.UserAttributes = core.getPreferences().getUserAttributes();
        bundleInfo.Environment = core.getEnvironment(core.getContext());
        core.getResourceStore().saveSendBundleInfo(generation, StorageType.Files, bundleInfo);
    }
}
