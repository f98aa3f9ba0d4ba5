/*
 * Wraps a PermissionsController module and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.services.PermissionsController

class ModuleSelection(
    val module: PermissionsController.Modules
) {
    init {
        EventBuses.post(this)
    }
}
