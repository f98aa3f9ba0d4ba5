/*
 * Report lifecycle points: before and after assembly, before and after upload.
 */
package com.jalvibex.library.lifecycle;

public enum LifecycleEventTypes {
    BeforeReportAssembled,
    AfterReportAssembled,
    BeforeReportUploaded,
    AfterReportUploaded
}
