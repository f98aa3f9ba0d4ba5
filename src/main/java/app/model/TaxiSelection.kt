/*
 * Wraps a MarkerGroup ParcelableMarker and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import app.core.MarkerGroup.ParcelableMarker

class TaxiSelection(
    val taxi: ParcelableMarker
) {
    init {
        EventBuses.post(this)
    }
}
