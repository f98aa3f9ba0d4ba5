// Stand-in for the Judopay SDK (judokit-android, no registry serves it): its Bundle-to-map helper for payment metadata.
package com.judopay.judokit.android

import android.os.Bundle

@Suppress("DEPRECATION")
fun Bundle.toMap(): Map<String, String> = keySet().associateWith { get(it).toString() }
