/*
 * Wraps a single Int id and posts it through EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class IdHolder(@JvmField val id: Int)
{
    init
    {
        EventBuses.post(this)
    }
}
