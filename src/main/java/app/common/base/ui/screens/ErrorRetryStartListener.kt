/*
 * When the animation starts, it readies the reward progress spinner as fully transparent, visible
 * and spinning, so a later fade can reveal it.
 */
package app.common.base.ui.screens

import android.animation.Animator
import android.view.View
import app.core.AnimatorListenerAdapter
import app.ui.binding.CoordinatorScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.ApplyRewardFragment

class ErrorRetryStartListener(
    private val binding: CoordinatorScreenBinding,
    private val fragment: ApplyRewardFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        // Does nothing if the fragment's binding is already gone.
        if (fragment.binding == null) return
        binding.applyRewardProgress.alpha = 0f
        binding.applyRewardProgress.visibility = View.VISIBLE
        binding.applyRewardProgress.startSpin()
    }
}
