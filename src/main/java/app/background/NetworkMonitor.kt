package app.background

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.model.NetworkPollEvent
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.services.NetworkChangeController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * API-23 calls are guarded by SDK_INT checks in init and in the handler.
 */
@SuppressLint("NewApi")
object NetworkMonitor : ConnectivityManager.NetworkCallback() {
    private const val MESSAGE_CONNECTED = 1
    private const val MESSAGE_CONNECTIVITY = 2
    private const val MESSAGE_POLLING = 3

    /**
     * When false, callbacks schedule nothing and every handler message is dropped.
     */
    var active = false
    var connected = true // assume this is true by default

    private var connectivityManager: ConnectivityManager? = null
    /**
     * Bound to the main looper, so callbacks from other threads funnel their work onto the main
     * thread.
     */
    val handler: Handler = NetworkMessageHandler()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val appContext = ApplicationInstance.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                this.connectivityManager = appContext
                // An empty NetworkRequest matches all networks, so any change triggers a check.
                appContext.registerNetworkCallback(NetworkRequest.Builder().build(), this)

            } catch (exception: SecurityException) {
                // Registration can be refused; continue without a connectivity manager
                connectivityManager = null
            }
        }

    }


    // A state change may stimulate several network callbacks in sequence, so these events are debounced to avoid churn

    private fun scheduleCheck() {
        if (active) {
            // Remove-then-send restarts the 5 s timer, so only the last callback in a burst runs a
            // check.
            handler.removeMessages(MESSAGE_CONNECTIVITY)
            handler.sendEmptyMessageDelayed(MESSAGE_CONNECTIVITY, 5000 /* wait 5 seconds for network state to settle down */)
        }
    }

    override fun onAvailable(network: Network) {
        scheduleCheck()
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        scheduleCheck()
    }

    override fun onLost(network: Network) {
        scheduleCheck()
    }

    override fun onUnavailable() {
        scheduleCheck()
    }

    private fun checkConnectivity() {
        if (!active) return

        connectivityManager?.let { cm ->
            val nwc = cm.getNetworkCapabilities(cm.activeNetwork)
            // This local shadows the property, which holds the last known state.
            val connected = nwc != null && nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

            if (connected && !this.connected) {
                // Report regained connectivity immediately
                handler.removeMessages(MESSAGE_CONNECTED)
                handler.sendEmptyMessage(MESSAGE_CONNECTED)
            } else if (!connected && this.connected) {
                // Check after 10 seconds to allow valid network state transitions
                if (!handler.hasMessages(MESSAGE_CONNECTED)) {
                    // An already pending delayed message is kept, not restarted.
                    handler.sendEmptyMessageDelayed(MESSAGE_CONNECTED, 10000)
                }
            }
        }

    }

    private class NetworkMessageHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Dropping the message while inactive also ends the polling loop, since it is no
            // longer reposted.
            if (!active)
                return

            if (msg.what == MESSAGE_CONNECTED) {
                // The ping runs off the main thread.
                GlobalScope.launch {
                    NetworkChangeController.ping()
                }
            }

            if (msg.what == MESSAGE_CONNECTIVITY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkConnectivity()
            }

            if (msg.what == MESSAGE_POLLING) {
                // Post a periodic event while active
                NetworkPollEvent()
                sendEmptyMessageDelayed(MESSAGE_POLLING, 10000 /* 10 seconds */)
            }
        }
    }
}
