/*
 * Holds one Boolean and posts itself through EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class FlagHolderEpsilon(val flag: Boolean)
{
    init
    {
        EventBuses.post(this)
    }
}
