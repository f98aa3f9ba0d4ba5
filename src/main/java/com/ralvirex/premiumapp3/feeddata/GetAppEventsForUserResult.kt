/*
 * Response carrying a user's events and a lastEvent number, both inside its Content block.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetAppEventsForUserResult : BaseResult() {

    class GetAppEventContent : Serializable {
        @SerializedName("LastEvent")
        var lastEvent: Long = 0

        @SerializedName("Events")
        var events: List<AppEvent>? = null
    }

    @SerializedName("Content")
    var appEventsForUser: GetAppEventContent? = null

    /**
     * Never null: returns the parsed list, or a new empty list when Content, Events or the list's
     * items are missing.
     */
    val userEvents: List<AppEvent>
        get() = if (appEventsForUser?.events != null && !appEventsForUser!!.events!!.isEmpty()) appEventsForUser!!.events!!
        else ArrayList()

    /**
     * Throws if the response had no Content.
     */
    val lastEvent: Long
        get() = appEventsForUser!!.lastEvent
}
