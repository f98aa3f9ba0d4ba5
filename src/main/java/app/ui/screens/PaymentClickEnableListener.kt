/*
 * Re-enables taps on both add buttons and raises the fragment's myPosFlowActive flag when an
 * animation ends.
 */
package app.ui.screens

import android.animation.Animator
import app.ui.binding.IconCardsBinding

class PaymentClickEnableListener(
    val binding: IconCardsBinding, val safe: SelectPaymentFragment,
    float: Float, longB: Long, floatD: Float, longC: Long,
    floatE: Float, longD: Long
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    /**
     * Android also calls onAnimationEnd after a cancel, so both steps run even when the animation
     * is cut short.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Only touch the views while the fragment still holds its binding
        if (safe.binding != null) {
            binding.selectPaymentAddCardBtn.isClickable = true
            binding.selectPaymentAddAccountBtn.isClickable = true
        }
        // This is set even when the binding is null, so the flag changes whatever the view state.
        safe.myPosFlowActive = true
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
