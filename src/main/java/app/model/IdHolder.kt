package app.model

import app.core.EventBuses

class IdHolder(val id: Int)
{
    init
    {
        EventBuses.post(this)
    }
}
