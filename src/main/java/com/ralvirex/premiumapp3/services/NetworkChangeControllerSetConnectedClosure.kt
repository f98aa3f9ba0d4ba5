/*
 * Applies one connectivity report to NetworkMonitor while it is active: a connect cancels a
 * pending message 1 and publishes only on a change, while a disconnect only schedules message 1 on
 * the monitor's handler and leaves the flag unchanged here.
 */
package com.ralvirex.premiumapp3.services

import app.background.NetworkMonitor
import app.model.NetworkStatusEvent
import kotlinx.coroutines.CoroutineScope

class NetworkChangeControllerSetConnectedClosure(val connected: Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (NetworkMonitor.active) {
            if (connected) {
                // Cancels a pending delayed disconnect, so a drop followed by a reconnect within
                // 10 seconds raises no event.
                NetworkMonitor.handler.removeMessages(1)
                // Only a false-to-true change raises an event, so repeated connect reports add
                // nothing.
                if (!NetworkMonitor.connected) {
                    NetworkMonitor.connected = true
                    NetworkStatusEvent()
                }
            } else {
                // A disconnect is only reported after it lasts 10 seconds
                if (NetworkMonitor.connected && !NetworkMonitor.handler.hasMessages(1)) {
                    NetworkMonitor.handler.sendEmptyMessageDelayed(1, 10000)
                }
            }
        }
    }
}
