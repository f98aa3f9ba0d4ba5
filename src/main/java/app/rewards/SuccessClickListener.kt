/*
 * Sends a click to the fragment of the RewardsAdapter the holder is bound to, found at click time;
 * nothing happens if the holder has no such adapter. ThresholdClickListener is the same type.
 */
package app.rewards

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SuccessClickListener(private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val adapter = holder.bindingAdapter as? RewardsAdapter ?: return
        adapter.rewardFragment.openRewardsInfo()
    }
}

typealias ThresholdClickListener = SuccessClickListener
