/*
 * Sets the add-card button and label to one fixed alpha the moment an animation starts; here the
 * alpha is the fifth constructor argument, and the other callbacks do nothing.
 */
package app.ui.screens

import android.animation.Animator
import app.ui.binding.IconCardsBinding

class PaymentCardAlphaListener(
    val binding: IconCardsBinding, fragment: SelectPaymentFragment,
    floatB: Float, longB: Long, val alpha: Float,
    longC: Long, floatD: Float, longD: Long
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        binding.selectPaymentAddCardBtn.alpha = alpha
        binding.selectPaymentAddCardLabel.alpha = alpha
    }
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
