/*
 * Callback for generation changes and for generation failures, which also carry the bundle being
 * sent and the error.
 */
package com.jalvibex.library.send;

import com.jalvibex.library.data.GenerationInfo;
import com.jalvibex.library.data.SendBundleInfo;

public interface SendListener {
    void onGenerationChanged(GenerationInfo generation);
    void onGenerationFailed(GenerationInfo generation, SendBundleInfo sendBundleInfo, Throwable error);
}
