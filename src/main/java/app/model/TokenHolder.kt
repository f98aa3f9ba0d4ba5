/*
 * Wraps a single token string and posts it through EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class TokenHolder(val token: String)
{
    init
    {
        EventBuses.post(this)
    }
}
