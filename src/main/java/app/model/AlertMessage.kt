/*
 * Carries an alert's title, message, resolved color and optional icon, and posts itself through
 * EventBuses as soon as it is constructed.
 */
package app.model

import app.core.EventBuses
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class AlertMessage constructor (val title: String,
                                     val message: String,
                                     colorRes: Int = R.color.red,
                                     val iconRes: Int? = null)
{
    /**
     * Resolved once from colorRes, which is not kept; the !! throws NullPointerException if
     * ApplicationInstance.instance is null.
     */
    val color: Int = ContextCompat.getColor(ApplicationInstance.instance!!, colorRes)

    constructor(title: Int, message: Int, colorRes: Int = R.color.red, iconRes: Int? = null)
            : this(ApplicationInstance.instance!!.getString(title),
                   ApplicationInstance.instance!!.getString(message),
                   colorRes, iconRes)

    /**
     * Runs after color is set, so subscribers see a resolved color; the Int constructor delegates
     * to the primary one, so either path posts once.
     */
    init
    {
        EventBuses.post(this)
    }
}
