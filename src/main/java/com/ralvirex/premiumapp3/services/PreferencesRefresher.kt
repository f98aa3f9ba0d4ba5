/*
 * Runnable that passes SettingsController's current preferences to AppPreferences.perform on each
 * run.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.AppPreferences

class PreferencesRefresher : Runnable {

    override fun run() {
        AppPreferences.perform(SettingsController.currentPreferences())
    }
}
