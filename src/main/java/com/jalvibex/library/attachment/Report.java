/*
 * Fixed set of report properties (issue type, severity, labels) handed to
 * ReportAttachmentsProvider so attachments can depend on the report. The labels list is stored and
 * returned as the same reference, so changes made through either side are shared.
 */
package com.jalvibex.library.attachment;

import com.jalvibex.library.data.IssueType;

import java.util.ArrayList;

public class Report {
    private final IssueType type;
    private final String severity;
    private final ArrayList<String> labels;

    public Report(IssueType type, String severity, ArrayList<String> labels) {
        this.type = type;
        this.severity = severity;
        this.labels = labels;
    }

    public IssueType getType() {
        return type;
    }

    public String getSeverity() {
        return severity;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }
}
