/*
 * Event that posts itself to the event bus on construction, telling subscribers to show or dismiss
 * a waiting indicator.
 */
package com.ralvirex.premiumapp3.events

import app.core.EventBuses

class EVENT_PROGRESS_VIEW constructor(val progressViewStatus: Status) {

    enum class Status {
        PROGRESS_WAITING_SHOW, PROGRESS_WAITING_DISMISS
    }

    init {
        EventBuses.post(this)
    }
}
