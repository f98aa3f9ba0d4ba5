/*
 * Blocks taps on the add-card and add-account buttons at the start of an animation by clearing
 * their clickability; PaymentClickEnableListener makes both clickable again when an animation
 * ends.
 */
package app.ui.screens

import android.animation.Animator
import app.ui.binding.IconCardsBinding

class PaymentClickDisableListener(
    val binding: IconCardsBinding, fragment: SelectPaymentFragment,
    floatB: Float, longB: Long, floatD: Float, longC: Long,
    floatE: Float, longD: Long
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        binding.selectPaymentAddCardBtn.isClickable = false
        binding.selectPaymentAddAccountBtn.isClickable = false
    }

    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
