/*
 * Opens a card autocomplete field's suggestion dropdown on a single tap, but only when an adapter
 * is set and the popup is not already showing. Otherwise the tap is left unconsumed.
 */
package app.ui.common.input.gestures

import android.view.GestureDetector
import android.view.MotionEvent
import com.ralvirex.premiumapp3.ui.controls.CardAutoCompleteTextView

class CardGestureListener(private val view: CardAutoCompleteTextView) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (view.adapter != null && !view.isPopupShowing) {
            view.showDropDown()
            return true
        }
        return false
    }
}
