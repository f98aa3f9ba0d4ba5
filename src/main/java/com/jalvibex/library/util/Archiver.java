/*
 * Writes a set of files into one zip at zipPath, each stored under its file name or under
 * directory/name when the entry sets a directory. Entries whose path is not a regular file are
 * logged and skipped, and both the input and zip streams are closed in finally blocks even when
 * copying throws.
 */
package com.jalvibex.library.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Archiver {
    private static final String TAG = "Archiver";

    public static class ArchiveEntry {
        public final String path;
        public String directory;

        public ArchiveEntry(String path) {
            this.path = path;
        }
    }

    private Archiver() {
    }

    public static void archive(ArchiveEntry[] entries, String zipPath) throws IOException {
        FileUtils2.prepareFile(zipPath);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            // One 8 KB buffer is reused to copy every file.
            byte[] buffer = new byte[8192];
            for (ArchiveEntry entry : entries) {
                File file = new File(entry.path);
                // Directories and missing paths both fail isFile and are skipped rather than
                // aborting the archive.
                if (!file.isFile()) {
                    Logger.warn(TAG, "Skipped missing bundle file [" + entry.path + "]");
                    continue;
                }
                // For example path /data/a/log.txt with directory logs is stored as logs/log.txt;
                // two entries resolving to the same name make putNextEntry throw a ZipException.
                String name = entry.directory == null ? file.getName() : entry.directory + "/" + file.getName();
                zip.putNextEntry(new ZipEntry(name));
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                zip.closeEntry();
            }
        } finally {
            // Closing the zip stream also writes the archive's central directory, so it must run
            // even after an error.
            zip.close();
        }
    }
}
