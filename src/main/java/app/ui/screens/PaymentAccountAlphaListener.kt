/*
 * Sets the add-account button and label to one fixed alpha the moment an animation starts, so the
 * pair begins from a known opacity, while end, cancel and repeat do nothing.
 */
package app.ui.screens

import android.animation.Animator
import app.ui.binding.IconCardsBinding

class PaymentAccountAlphaListener(
    val binding: IconCardsBinding, fragment: SelectPaymentFragment,
    floatB: Float, longB: Long, floatD: Float, longC: Long,
    val alpha: Float, longD: Long
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        binding.selectPaymentAddAccountBtn.alpha = alpha
        binding.selectPaymentAddAccountLabel.alpha = alpha
    }
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
