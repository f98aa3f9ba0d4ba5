/*
 * Creates and removes files and their parent directories, reporting each outcome as a boolean.
 * prepareFile builds on createFolders and deleteFile: it leaves a path whose parent directories
 * exist and which holds no file, and throws IOException if either step fails. createFile reports
 * creation failures through Logger.error under the TAG field.
 */
package com.jalvibex.library.util;

import java.io.File;
import java.io.IOException;

public class FileUtils2 {
    private static final String TAG = "FileUtils2";

    private FileUtils2() {
    }

    /**
     * With isFile true the parent directory is created, so "a/b/c.txt" creates "a/b". A null
     * parent, as with a bare file name, counts as success.
     */
    public static boolean createFolders(File file, boolean isFile) {
        File folder = isFile ? file.getParentFile() : file;
        return folder == null || folder.isDirectory() || folder.mkdirs();
    }

    public static boolean createFile(File file, boolean createFolders) {
        if (file.exists()) {
            return true;
        }
        if (createFolders && !createFolders(file, true)) {
            return false;
        }
        try {
            // The exists() fallback still returns true if another thread or process created the
            // file between the earlier exists check and this call.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            Logger.error(TAG, "Failed to create file [" + file.getPath() + "]", e);
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    public static void prepareFile(String path) throws IOException {
        File file = new File(path);
        if (!createFolders(file, true)) {
            throw new IOException("Failed to create folders for [" + path + "]");
        }
        if (!deleteFile(file)) {
            throw new IOException("Failed to delete old file [" + path + "]");
        }
    }
}
