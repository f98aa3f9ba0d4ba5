/*
 * Answers a tap on a payment row in swipe mode. A closed row plays a short side-to-side hint, and
 * an open row is settled.
 */
package app.rewards

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

import com.ralvirex.premiumapp3.utils.Utility

import app.ui.animation.SwipeStepOneListener
import app.ui.animation.SwipeStepThreeListener
import app.ui.animation.SwipeStepTwoListener

class ShowSwipeAnimationClickListener(val holder: PaymentMethodListAdapter.PaymentMethodViewHolder) :
    View.OnClickListener {

    /**
     * Each step lasts 200 ms: right by 50 dp, back, left by 50 dp, back. The steps are chained by
     * giving each step's listener the next animation. The fourth step has no listener.
     */
    override fun onClick(view: View) {
        if (holder.binding.root.isClosed()) {
            val cardView = holder.binding.root

            if (cardView.isClosed()) {
                val distanceInPx: Float = Utility.dpToPx(50)

                val animator1 = TranslateAnimation(0f, distanceInPx, 0f, 0f)
                val animator2 = TranslateAnimation(distanceInPx, 0f, 0f, 0f)
                val animator3 = TranslateAnimation(0f, -distanceInPx, 0f, 0f)
                val animator4 = TranslateAnimation(-distanceInPx, 0f, 0f, 0f)

                // The default background is shown and the remove background is hidden before the
                // hint starts.
                cardView.defaultBackground!!.visibility = View.VISIBLE
                cardView.removeBackground!!.visibility = View.GONE;

                animator1.interpolator = AccelerateDecelerateInterpolator()
                animator1.duration = 200
                animator1.setAnimationListener(SwipeStepOneListener(cardView, animator2))

                animator2.interpolator = AccelerateInterpolator()
                animator2.duration = 200
                animator2.setAnimationListener(
                    SwipeStepTwoListener(
                        cardView,
                        animator3
                    )
                )

                animator3.interpolator = DecelerateInterpolator()
                animator3.duration = 200
                animator3.setAnimationListener(
                    SwipeStepThreeListener(
                        cardView,
                        animator4
                    )
                )

                animator4.interpolator = AccelerateDecelerateInterpolator()
                animator4.duration = 200

                cardView.dragCard!!.startAnimation(animator1)
            }
        } else {
            holder.binding.root.settleDragCard()
        }
    }

}
