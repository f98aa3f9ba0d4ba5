/*
 * Wraps a single Boolean and posts it through EventBuses on creation.
 */
package app.model

import app.core.EventBuses

class FlagHolderAlpha(val flag: Boolean)
{
    init
    {
        EventBuses.post(this)
    }
}
