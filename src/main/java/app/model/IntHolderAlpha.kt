/*
 * Wraps a single Int value and posts it through EventBuses when created.
 */
package app.model

import app.core.EventBuses

class IntHolderAlpha(val value: Int)
{
    init
    {
        EventBuses.post(this)
    }
}
