/*
 * Has no fields; each instance is handed to EventBuses.post on construction.
 */
package app.model

import app.core.EventBuses

class EmptyEventXi
{
    init
    {
        EventBuses.post(this)
    }
}
