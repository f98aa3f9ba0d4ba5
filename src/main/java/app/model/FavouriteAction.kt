/*
 * Carries a favourite flag and a SaveFavourite action, posted through EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feed.SaveFavourite

class FavouriteAction(val isFavourite: Boolean, l: Long?, val action: SaveFavourite.Action)
{
    init
    {
        EventBuses.post(this)
    }
}
