/*
 * Writes each custom attachment's data into a file under path/directory and returns archive
 * entries for the files written. Byte arrays are written as they are, File objects are copied, and
 * any other non-null object is written as its toString text in UTF-8.
 */
package com.jalvibex.library.attachment;

import com.jalvibex.library.util.Archiver;
import com.jalvibex.library.util.FileUtils2;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.StringUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class AttachmentBuilder {
    private static final String TAG = "AttachmentBuilder";

    /**
     * Pairs the source attachment with the archive entry describing the file written for it.
     */
    public static class Entry {
        public final CustomAttachment attachment;
        public final Archiver.ArchiveEntry archiveEntry;

        public Entry(CustomAttachment attachment, Archiver.ArchiveEntry archiveEntry) {
            this.attachment = attachment;
            this.archiveEntry = archiveEntry;
        }
    }

    private AttachmentBuilder() {
    }

    /**
     * Results keep input order; attachments with null data or a failed write are left out, so the
     * result may be shorter than the input.
     */
    public static ArrayList<Entry> build(ArrayList<CustomAttachment> attachments, String path, String directory) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            CustomAttachment attachment = attachments.get(i);
            // The fallback name is built from the pattern and the list index, and is used only
            // when the attachment has no file name of its own.
            String fileName = attachment.getFileName(StringUtils.formatWithDefaultLocale("attachment_{0}", String.valueOf(i)));
            File file = new File(new File(path, directory), fileName);
            try {
                FileUtils2.prepareFile(file.getPath());
                Object data = attachment.getDataObject();
                if (data instanceof byte[]) {
                    FileUtils.writeByteArrayToFile(file, (byte[]) data);
                } else if (data instanceof File) {
                    FileUtils.copyFile((File) data, file);
                } else if (data != null) {
                    // The false flag overwrites any existing file rather than appending to it.
                    FileUtils.write(file, data.toString(), Charset.forName("UTF-8"), false);
                } else {
                    // Null data produces no entry; the loop moves on to the next attachment.
                    continue;
                }
                Archiver.ArchiveEntry archiveEntry = new Archiver.ArchiveEntry(file.getPath());
                // The entry carries the directory so the archive can place the file under it.
                archiveEntry.directory = directory;
                entries.add(new Entry(attachment, archiveEntry));
            } catch (IOException e) {
                Logger.error(TAG, "Failed to write attachment [" + attachment.getName() + "]", e);
            }
        }
        return entries;
    }
}
