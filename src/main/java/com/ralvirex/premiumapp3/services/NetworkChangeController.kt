/*
 * Singleton running two closure classes: ping invokes one inside coroutineScope, which waits for
 * its children, and setConnected launches the other on a main-thread MainScope.
 */
package com.ralvirex.premiumapp3.services

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object NetworkChangeController {

    private val scope = MainScope()

    suspend fun ping() = coroutineScope {
        NetworkChangeControllerPingClosure().invoke(this)
    }

    @JvmStatic
    fun setConnected(connected: Boolean) {
        scope.launch(block = NetworkChangeControllerSetConnectedClosure(connected))
    }
}
