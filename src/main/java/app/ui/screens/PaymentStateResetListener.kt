/*
 * Lowers the fragment's myPosFlowActive flag once an animation ends, including one ended by
 * cancel, undoing what PaymentClickEnableListener sets.
 */
package app.ui.screens

import android.animation.Animator
import app.ui.binding.IconCardsBinding

class PaymentStateResetListener(
    binding: IconCardsBinding, val safe: SelectPaymentFragment,
    float: Float, longA: Long, floatB: Float, longB: Long, floatC: Float, longC: Long
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        safe.myPosFlowActive = false
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
