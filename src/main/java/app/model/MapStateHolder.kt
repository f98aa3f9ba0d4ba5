/*
 * Wraps a MapViewFragment.STATE value and posts it through EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment

class MapStateHolder(val state: MapViewFragment.STATE)
{
    init
    {
        EventBuses.post(this)
    }
}
