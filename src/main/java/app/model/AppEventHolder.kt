/*
 * Wraps one AppEvent and posts it through EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.AppEvent

class AppEventHolder(@JvmField val event: AppEvent)
{
    init
    {
        EventBuses.post(this)
    }
}
