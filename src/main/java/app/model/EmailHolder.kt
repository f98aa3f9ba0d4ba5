/*
 * Wraps one email string and posts it through EventBuses on creation.
 */
package app.model

import app.core.EventBuses

class EmailHolder(val email: String)
{
    init
    {
        EventBuses.post(this)
    }
}
