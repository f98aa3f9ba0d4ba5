/*
 * Holds startup flags as public static fields and derives the app's screen state from them.
 * updateUiState reads the flags, stores the result in currentState and then constructs a
 * UIStateEvent. Its checks run in a fixed order: loading comes first, then Google Play services,
 * then whether the app is enabled, then a required update, then sign-in.
 */
package com.ralvirex.premiumapp3.services

import app.background.AppPreferences2
import app.model.UIStateEvent
import com.ralvirex.premiumapp3.ApplicationInstance
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

class ServiceController {

    companion object {

        @JvmField
        var hasStarted: Boolean = false

        @JvmField
        var hasResumed: Boolean = false

        @JvmField
        var appEnabled: Boolean? = null

        @JvmField
        var bootstrapReceived: Boolean = false

        @JvmField
        var updateRequired: Boolean = false

        @JvmField
        var registrationInProgress: Boolean = false

        @JvmField
        var profileRequested: Boolean = false

        @JvmField
        var preferencesLoaded: Boolean = false

        @JvmField
        var profileLoaded: Boolean = false

        @JvmField
        var isBootstrapping: Boolean = false

        @JvmField
        var currentState: UIState = UIState.STARTING

        @JvmField
        var requiresSetup: Boolean = false

        @JvmField
        var isGoogleMapsInitialized: Boolean = false

        /**
         * True only when bootstrap data has arrived and appEnabled is explicitly true. A null
         * appEnabled counts as false.
         */
        @JvmStatic
        val isInitialised: Boolean
            get() = bootstrapReceived && appEnabled == true

        @JvmStatic
        fun updateUiState() {
            // Startup data is still missing or still being fetched
            val isLoading = !bootstrapReceived || appEnabled == null ||
                (appEnabled!! && AppPreferences2.isRefreshRequired() && !preferencesLoaded) ||
                (profileRequested && !profileLoaded && !updateRequired)

            currentState = when {
                // With bootstrap data missing, isBootstrapping false gives STARTING and
                // isBootstrapping true gives BOOTSTRAP.
                !isBootstrapping && isLoading -> UIState.STARTING
                isBootstrapping && isLoading -> UIState.BOOTSTRAP
                // Any result other than 0 (success) selects UPDATE_GOOGLE.
                // ApplicationInstance.instance must be set by this point.
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                    ApplicationInstance.instance!!,
                    GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                ) != 0 -> UIState.UPDATE_GOOGLE
                !appEnabled!! -> {
                    // Each settled state clears isBootstrapping, so a later loading pass reports
                    // STARTING rather than BOOTSTRAP.
                    isBootstrapping = false
                    UIState.APP_NOT_ENABLED
                }
                updateRequired -> {
                    isBootstrapping = false
                    UIState.UPDATE_REQUIRED
                }
                ProfileController.isSignedIn && !registrationInProgress && profileLoaded -> {
                    isBootstrapping = false
                    UIState.MAIN
                }
                else -> {
                    isBootstrapping = false
                    UIState.REGISTRATION_OR_LOGIN
                }
            }
            UIStateEvent()
        }
    }

    enum class UIState {
        STARTING,
        BOOTSTRAP,
        UPDATE_REQUIRED,
        UPDATE_GOOGLE,
        REGISTRATION_OR_LOGIN,
        MAIN,
        APP_NOT_ENABLED
    }
}
