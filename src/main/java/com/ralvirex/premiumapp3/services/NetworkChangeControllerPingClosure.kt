/*
 * Probes connectivity on the IO dispatcher, then, only while NetworkMonitor is active, stores the
 * result in NetworkMonitor.connected and constructs a NetworkStatusEvent.
 */
package com.ralvirex.premiumapp3.services

import app.background.NetworkMonitor
import app.config.web.ServiceUrls
import app.model.NetworkStatusEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress
import java.net.Socket

class NetworkChangeControllerPingClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Reachability is checked by opening a socket to the ping host and port
        val isConnected = withContext(Dispatchers.IO) {
            try {
                val address = InetAddress.getByName(ServiceUrls.PING_HOST).hostAddress
                Socket(address, ServiceUrls.PING_PORT).close()
                true
            } catch (e: Exception) {
                false
            }
        }

        // The probe runs either way, but its result is dropped when the monitor is inactive.
        if (NetworkMonitor.active) {
            NetworkMonitor.connected = isConnected
            NetworkStatusEvent()
        }
    }
}
