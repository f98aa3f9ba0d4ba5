package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.BookingContent

class BookingHolder(val id: Int, val booking: BookingContent)
{
    init
    {
        EventBuses.post(this)
    }
}
