/*
 * Callback that supplies the custom attachments to include for a given report.
 */
package com.jalvibex.library.attachment;

import java.util.ArrayList;

public interface ReportAttachmentsProvider {
    ArrayList<CustomAttachment> getAttachments(Report report);
}
