/*
 * Callbacks for a host that handles view clicks and opens rewards info.
 */
package app.rewards

import android.view.View

interface ViewActionListener {
    fun onViewClicked(view: View)

    fun openRewardsInfo()
}
