/*
 * Drives either the add-card or the add-account button and label from one float animator, copying
 * each frame's value into both alpha and scale so the pair fades and grows together.
 */
package app.ui.screens

import android.animation.ValueAnimator
import app.ui.binding.IconCardsBinding

/**
 * Update listener that applies the animated value to the alpha and scale of the
 * add-card pair ([mode] 0) or the add-account pair ([mode] 1) in [SelectPaymentFragment].
 */
class PaymentAlphaUpdater(
    val mode: Int,
    val floatB: Float, val floatC: Float, val floatD: Float,
    val longE: Long, val longF: Long, val longG: Long,
    val binding: IconCardsBinding, val extra: Any?
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * The animator must produce Float values, as ValueAnimator.ofFloat does; any other value type
     * fails the casts with ClassCastException.
     */
    override fun onAnimationUpdate(safe: ValueAnimator) {
        // Only modes 0 and 1 are handled, and any other mode throws on every frame.
        when (mode) {
            0 -> {
                // One value feeds all six properties: at 0.5 both views are half opaque and half
                // size on each axis, and at 0 they are transparent and shrunk to their pivot.
                binding.selectPaymentAddCardBtn.alpha = safe.animatedValue as Float
                binding.selectPaymentAddCardLabel.alpha = safe.animatedValue as Float
                binding.selectPaymentAddCardBtn.scaleX = safe.animatedValue as Float
                binding.selectPaymentAddCardLabel.scaleX = safe.animatedValue as Float
                binding.selectPaymentAddCardBtn.scaleY = safe.animatedValue as Float
                binding.selectPaymentAddCardLabel.scaleY = safe.animatedValue as Float
            }
            1 -> {
                binding.selectPaymentAddAccountBtn.alpha = safe.animatedValue as Float
                binding.selectPaymentAddAccountLabel.alpha = safe.animatedValue as Float
                binding.selectPaymentAddAccountBtn.scaleX = safe.animatedValue as Float
                binding.selectPaymentAddAccountLabel.scaleX = safe.animatedValue as Float
                binding.selectPaymentAddAccountBtn.scaleY = safe.animatedValue as Float
                binding.selectPaymentAddAccountLabel.scaleY = safe.animatedValue as Float
            }
            else -> throw NullPointerException()
        }
    }
}
