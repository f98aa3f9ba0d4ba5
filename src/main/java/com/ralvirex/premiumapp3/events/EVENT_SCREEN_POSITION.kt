/*
 * Carries nullable screen Points for pickup, two via stops and destination. Constructor properties
 * are assigned before init runs, so subscribers reached by EventBuses.post receive filled values.
 */
package com.ralvirex.premiumapp3.events

import android.graphics.Point
import app.core.EventBuses

class EVENT_SCREEN_POSITION(val pickupPosition: Point?, val viaPosition1: Point?, val viaPosition2: Point?, val destinationPosition: Point?) {

    init {
        EventBuses.post(this)
    }
}
