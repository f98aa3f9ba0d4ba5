/*
 * Wraps an optional string, null by default, and posts it through EventBuses when created.
 */
package app.model

import app.core.EventBuses

class StringHolder(val text: String? = null)
{
    init
    {
        EventBuses.post(this)
    }
}
