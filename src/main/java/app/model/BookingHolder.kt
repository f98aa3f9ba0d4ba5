/*
 * Pairs an id with a BookingContent, posted through EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.BookingContent

class BookingHolder(@JvmField val id: Int, @JvmField val booking: BookingContent)
{
    init
    {
        EventBuses.post(this)
    }
}
