package com.ralvirex.premiumapp3.services

import app.background.NetworkMonitor
import app.model.NetworkStatusEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress
import java.net.Socket

class NetworkChangeControllerPingClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Reachability is checked by opening a socket to the ping host on port 443
        val isConnected = withContext(Dispatchers.IO) {
            try {
                val address = InetAddress.getByName("connectivity-check.example").hostAddress
                Socket(address, 443).close()
                true
            } catch (e: Exception) {
                false
            }
        }

        if (NetworkMonitor.active) {
            NetworkMonitor.connected = isConnected
            NetworkStatusEvent()
        }
    }
}
