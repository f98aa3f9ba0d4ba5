/*
 * Runnable that passes a held GetBlobPreference's preference and lastModified to the static
 * GetBlobPreference.perform when run.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.GetBlobPreference

class BlobPreferenceRunnable(val blobPreference: GetBlobPreference) : Runnable {

    override fun run() {
        val preference = blobPreference
        GetBlobPreference.perform(preference.preference, preference.lastModified)
    }
}
