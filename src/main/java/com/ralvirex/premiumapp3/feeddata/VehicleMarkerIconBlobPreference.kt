/*
 * Preference whose getter appends a density-chosen zip path to the stored value, while the setter
 * stores the value unchanged, so each read adds the suffix once.
 */
package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.ApplicationInstance

class VehicleMarkerIconBlobPreference : BlobPreference() {

    // The stored value is suffixed with the icon archive matching the screen density.
    override var value: String?
        get() = super.value?.let { it + density }
        set(value) {
            super.value = value
        }

    /**
     * Buckets densityDpi by upper bounds: for example, 200 dpi gives /72.zip and 640 dpi gives
     * /192.zip. Reading it throws if ApplicationInstance.instance is null.
     */
    private val density: String
        get() {
            val metrics = ApplicationInstance.instance!!.resources.displayMetrics.densityDpi
            return when {
                metrics <= 160 -> "/48.zip"
                metrics <= 240 -> "/72.zip"
                metrics <= 320 -> "/96.zip"
                metrics <= 480 -> "/144.zip"
                else -> "/192.zip"
            }

        }
}
