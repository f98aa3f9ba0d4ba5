/*
 * Hosts the whole app in one activity: a map, a side drawer and a screen container whose content
 * follows the UI state held by ServiceController. At creation it hands itself to the static
 * presentation, permission and location controllers, registers on the event buses and starts the
 * preferences refresh, optional auto-login and background services. Its subscribers react to bus
 * events by swapping screens and toggling the progress spinner, the drop-down toast and the
 * navigation button. Permission and card-entry results become a module selection or a card save,
 * and the navigation button opens the drawer in burger mode and acts as back otherwise.
 */
package com.ralvirex.premiumapp3.ui.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.background.AppPreferences2
import app.background.NetworkMonitor
import app.background.ServiceStarter
import app.core.EventBuses
import app.model.AlertMessage
import app.model.BooleanFlag
import app.model.BookingHolder
import app.model.ClearSignal
import app.model.DismissSignal
import app.model.IdHolder
import app.model.InsetEvent
import app.model.LoadFinishedEvent
import app.model.MapLoadedEvent
import app.model.ModuleSelection
import app.model.NetworkStatusEvent
import app.model.UIStateEvent
import app.model.VisibilityFlag
import app.profile.LandingPageFragment
import app.ui.screens.BaseBindingFragment
import app.ui.screens.SplashScreenFragment
import app.ui.screens.VersionUpdateFragment
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE.NavigationMode
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.feed.SaveMyPosCreditCardUsingToken
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PreferencesRefresher
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.controls.FallDownToast
import com.ralvirex.premiumapp3.ui.controls.FloatingButton
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.DrawerFragment
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.utils.DrawerManager
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class MainActivity : AppCompatActivity() {
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var toast: FallDownToast
    private lateinit var navigationFab: FloatingButton
    private lateinit var navigationIcon: TextView
    /**
     * Starts as NONE, so the navigation button stays hidden until a title event sets another mode.
     */
    private var navigationMode = NavigationMode.NONE
    private lateinit var progressView: View
    /**
     * Last state acted on; null at start so the first UI state event is always applied.
     */
    private var shownState: UIState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        drawerLayout = findViewById(R.id.drawerLayout)
        toast = findViewById(R.id.toast)
        navigationFab = findViewById(R.id.navigationFab)
        navigationIcon = findViewById(R.id.navigationIcon)
        navigationFab.setOnClickListener {
            // Burger mode opens the drawer; every other mode, including NONE, goes through
            // onBackPressed.
            if (navigationMode == NavigationMode.BURGER) {
                drawerLayout.openDrawer(GravityCompat.START)
                DismissSignal()
            } else onBackPressed()
        }
        progressView = findViewById(R.id.progressSpinner)

        // These controllers keep a static reference to this activity; onDestroy resets only the
        // location one.
        PresentationController.activity = this
        PresentationController.drawerManager = DrawerManager().also {
            it.drawerLayout = drawerLayout
            drawerLayout.addDrawerListener(it)
        }
        PermissionsController.activity = this
        LocationController.mainActivity = this
        // The insets are stored so screens can read them later, e.g. AddCardFragment pads its top
        // by the system window inset; the default apply then passes them on to the children.
        ViewCompat.setOnApplyWindowInsetsListener(drawerLayout) { view, insets ->
            PresentationController.drawerState = insets
            InsetEvent()
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        EventBuses.register(this)

        // On recreation the fragment manager restores these three, so they are added only on a
        // fresh start; commitNow makes them exist before the startup calls below.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mapContainer, MapViewFragment(), "MapViewFragment")
                .replace(R.id.drawerContainer, DrawerFragment(), "DrawerFragment")
                .replace(R.id.fragmentContainer, SplashScreenFragment(), "SplashScreenFragment")
                .commitNow()
        }
        // Startup order: mark started, refresh preferences, log in with the stored credentials
        // when auto-login is set, then start background services.
        ServiceController.hasStarted = true
        PreferencesRefresher().run()
        if (AppPreferences2.hasAutoLogin) {
            Login.perform(AppPreferences2.autoLoginUsername, AppPreferences2.autoLoginPassword, true)
        }
        ServiceStarter.run()
    }

    override fun onResume() {
        super.onResume()
        // hasResumed stays true from here until onPause clears it, and is raised before
        // updateUiState runs.
        ServiceController.hasResumed = true
        ServiceController.updateUiState()
        LocationController.startLocationUpdates()
    }

    override fun onPause() {
        ServiceController.hasResumed = false
        super.onPause()
    }

    override fun onDestroy() {
        EventBuses.unregister(this)
        // Clears the reference only if it still points at this instance, so a newer activity that
        // has already replaced it keeps its place.
        if (LocationController.mainActivity === this) {
            LocationController.mainActivity = null
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        val screen = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Back closes an open drawer first; a BaseBindingFragment screen handles it only when the
        // back stack holds more than one entry; otherwise the activity finishes, e.g. with a
        // single entry back finishes even on such a screen.
        when {
            drawerLayout.isDrawerOpen(GravityCompat.START) -> drawerLayout.closeDrawer(GravityCompat.START)
            screen is BaseBindingFragment<*> && supportFragmentManager.backStackEntryCount > 1 -> screen.onBackPressed()
            else -> finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is read as an index into Modules; an out-of-range code gives null and
        // is ignored, as is an empty result from a cancelled request, and a single denied
        // permission is enough to skip ModuleSelection.
        val module = PermissionsController.Modules.values().getOrNull(requestCode)
        if (module != null && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            ModuleSelection(module)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 is the card-entry result: status 0 with a card_token saves the card with
        // its PAN and expiry extras; a missing status reads as -1, and any other outcome,
        // including a null Intent, goes to ClearSignal.
        if (requestCode == 2) {
            val token = data?.getStringExtra("card_token")
            if (data?.getIntExtra("status", -1) == 0 && token != null) {
                SaveMyPosCreditCardUsingToken.perform(token, data.getStringExtra("card_pan"), data.getStringExtra("exp_date"))
            } else {
                ClearSignal()
            }
        }
    }

    @Subscribe
    fun handleUIStateResponse(event: UIStateEvent) {
        // Nothing in the event is used; the state is read from ServiceController, and a repeat of
        // the shown state is ignored so screens are not popped and shown again.
        val state = ServiceController.currentState
        if (state == shownState) return
        shownState = state
        // The drawer can be opened only in MAIN; every other state keeps it closed and locked.
        drawerLayout.setDrawerLockMode(
            if (state == UIState.MAIN) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
        when (state) {
            // Nothing changes during start-up, so the splash screen added in onCreate stays in
            // place.
            UIState.STARTING, UIState.BOOTSTRAP -> {}
            UIState.REGISTRATION_OR_LOGIN -> {
                PresentationController.popAllFragments()
                LandingPageFragment.show()
            }
            UIState.MAIN -> {
                PresentationController.popAllFragments()
                CurrentLocationFragment.show(true)
                LocationController.startLocationUpdates()
            }
            UIState.UPDATE_REQUIRED ->
                PresentationController.showFragment(VersionUpdateFragment(), "VersionUpdateFragment")
            UIState.UPDATE_GOOGLE -> AlertMessage(R.string.main_update_google_title, R.string.main_update_google_message)
            UIState.APP_NOT_ENABLED -> AlertMessage(R.string.main_not_enabled_title, R.string.main_not_enabled_message)
        }
    }

    @Subscribe
    fun onLoadFinished(event: LoadFinishedEvent) {
        ServiceController.updateUiState()
    }

    @Subscribe
    fun handleMapReady(event: MapLoadedEvent) {
        ServiceController.isGoogleMapsInitialized = true
    }

    @Subscribe
    fun handleShowNavigationFab(event: BooleanFlag) {
        showNavigationFab(event.value)
    }

    @Subscribe
    fun checkConnectivity(event: NetworkStatusEvent) {
        // The event's contents are not read; the current flag in NetworkMonitor decides, and only
        // a lost connection raises the alert.
        if (!NetworkMonitor.connected) {
            AlertMessage(R.string.error_connection_title, R.string.error_connection)
        }
    }

    @Subscribe
    fun handleBooking(event: BookingHolder) {
        progressView.visibility = View.GONE
    }

    @Subscribe
    fun handleBooking(event: IdHolder) {
        // Unlike a BookingHolder, an IdHolder also raises the connection error alert after hiding
        // the spinner.
        progressView.visibility = View.GONE
        AlertMessage(R.string.error_connection_title, R.string.error_connection)
    }

    @Subscribe
    fun handleProgressSpinner(event: EVENT_PROGRESS_VIEW) {
        // Only PROGRESS_WAITING_SHOW shows the spinner; every other status hides it.
        progressView.visibility =
            if (event.progressViewStatus == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW) View.VISIBLE else View.GONE
    }

    @Subscribe
    fun handleShowToast(event: AlertMessage) {
        toast.show(event)
    }

    @Subscribe
    fun handleHideToast(event: VisibilityFlag) {
        toast.hide(event.visible)
    }

    @Subscribe
    fun handleActionBarTitleChange(event: EVENT_SET_ACTION_BAR_TITLE) {
        // The mode is stored first because showNavigationFab reads it; BACK and NONE both get the
        // left arrow.
        navigationMode = event.navigationMode
        navigationIcon.text = when (navigationMode) {
            NavigationMode.BURGER -> RalvirexIcons.Icon.aci_burger_menu.formattedName
            NavigationMode.CLOSE -> RalvirexIcons.Icon.aci_close.formattedName
            else -> RalvirexIcons.Icon.aci_left_arrow.formattedName
        }
        showNavigationFab(event.showHomeButton)
    }

    private fun showNavigationFab(show: Boolean) {
        // Both conditions are needed, e.g. BooleanFlag(true) while the mode is NONE still hides
        // the button.
        if (show && navigationMode != NavigationMode.NONE) navigationFab.show() else navigationFab.hide()
    }
}
