/*
 * Collects each regular file in the unity subfolder of a given path as a custom attachment. The
 * folder is scanned on the core's I/O executor, and the method returns a future.
 */
package com.jalvibex.library;

import com.jalvibex.library.attachment.CustomAttachment;
import com.jalvibex.library.attachment.Report;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class JalvibexUnityAdapter {
    private JalvibexUnityAdapter() {
    }

    public static Future<ArrayList<CustomAttachment>> startGetAttachments(Report report, final String path) {
        return JalvibexCore.getInstance().getExecutor().submit(new Callable<ArrayList<CustomAttachment>>() {
            @Override
            public ArrayList<CustomAttachment> call() {
                ArrayList<CustomAttachment> attachments = new ArrayList<>();
                // listFiles gives null when the folder is missing or not a directory, which leaves
                // the list empty; subfolders are skipped, not searched.
                File[] files = new File(path, "unity").listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            attachments.add(new CustomAttachment(file.getName(), file, file.getName()));
                        }
                    }
                }
                return attachments;
            }
        });
    }
}
