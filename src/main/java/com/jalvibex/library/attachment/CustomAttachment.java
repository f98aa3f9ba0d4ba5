/*
 * Holds a named attachment payload and its optional file name; AttachmentBuilder chooses how to
 * write the payload from its runtime type.
 */
package com.jalvibex.library.attachment;

public class CustomAttachment {
    private final String name;
    private final Object dataObject;
    private final String fileName;

    public CustomAttachment(String name, Object dataObject, String fileName) {
        this.name = name;
        this.dataObject = dataObject;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public Object getDataObject() {
        return dataObject;
    }

    /**
     * A null or empty stored name yields the caller's default, e.g. fileName "" with default
     * "a.txt" returns "a.txt".
     */
    public String getFileName(String defaultName) {
        return fileName == null || fileName.isEmpty() ? defaultName : fileName;
    }
}
