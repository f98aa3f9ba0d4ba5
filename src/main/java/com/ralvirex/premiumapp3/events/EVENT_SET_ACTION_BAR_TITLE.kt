/*
 * Serializable event that posts itself to the event bus when it is built. It carries whether to
 * show the home button and which navigation icon mode to use.
 */
package com.ralvirex.premiumapp3.events

import app.core.EventBuses
import java.io.Serializable

/**
 * JvmOverloads gives Java callers zero- and one-argument constructors that fill in the defaults
 * true and BACK.
 */
class EVENT_SET_ACTION_BAR_TITLE @JvmOverloads constructor(val showHomeButton: Boolean = true, val navigationMode: NavigationMode = NavigationMode.BACK) : Serializable {

    enum class NavigationMode {
        BURGER, BACK, CLOSE, NONE
    }

    val isBurgerMode: Boolean
        get() = navigationMode == NavigationMode.BURGER

    init {
        EventBuses.post(this)
    }
}
