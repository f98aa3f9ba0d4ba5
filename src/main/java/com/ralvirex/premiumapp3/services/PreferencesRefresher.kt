package com.ralvirex.premiumapp3.services

import app.background.AppPreferences2
import com.ralvirex.premiumapp3.feed.AppPreferences

class PreferencesRefresher : Runnable {

    override fun run() {
        AppPreferences.perform(AppPreferences2.currentPreferences())
    }
}
