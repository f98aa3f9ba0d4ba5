/*
 * Prepares the add-account button and label when an animation starts: both get the fixed alpha,
 * and either one left INVISIBLE is made VISIBLE so the animation can be seen.
 */
package app.ui.screens

import android.animation.Animator
import android.view.View
import app.ui.binding.IconCardsBinding

class PaymentAccountVisibilityListener(
    val binding: IconCardsBinding, fragment: SelectPaymentFragment,
    floatB: Float, longB: Long, floatD: Float, longC: Long,
    val alpha: Float, longD: Long
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        binding.selectPaymentAddAccountBtn.alpha = alpha
        binding.selectPaymentAddAccountLabel.alpha = alpha
        // Only INVISIBLE is switched, so a view set to GONE stays GONE and takes no layout space.
        if (binding.selectPaymentAddAccountBtn.visibility == View.INVISIBLE) binding.selectPaymentAddAccountBtn.visibility = View.VISIBLE
        if (binding.selectPaymentAddAccountLabel.visibility == View.INVISIBLE) binding.selectPaymentAddAccountLabel.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
