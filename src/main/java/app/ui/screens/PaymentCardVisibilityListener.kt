/*
 * When an animation starts, gives the add-card button and label the fixed alpha and makes either
 * of them visible if it was INVISIBLE, while later callbacks leave the views alone.
 */
package app.ui.screens

import android.animation.Animator
import android.view.View
import app.ui.binding.IconCardsBinding

class PaymentCardVisibilityListener(
    val binding: IconCardsBinding, fragment: SelectPaymentFragment,
    floatB: Float, longB: Long, val alpha: Float,
    longC: Long, floatD: Float, longD: Long
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        binding.selectPaymentAddCardBtn.alpha = alpha
        binding.selectPaymentAddCardLabel.alpha = alpha
        // GONE is not matched, so a view hidden with GONE stays hidden.
        if (binding.selectPaymentAddCardBtn.visibility == View.INVISIBLE) binding.selectPaymentAddCardBtn.visibility = View.VISIBLE
        if (binding.selectPaymentAddCardLabel.visibility == View.INVISIBLE) binding.selectPaymentAddCardLabel.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
