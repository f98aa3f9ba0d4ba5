/*
 * An auto-complete field whose suggestion list opens as soon as the field gains focus, even when
 * the text is empty. Back first hides the keyboard and leaves the list open. Touches go to a
 * GestureDetector with a CardGestureListener before the standard handling.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import app.ui.common.input.gestures.CardGestureListener

class CardAutoCompleteTextView constructor(
    context: Context,
    val attrs: AttributeSet
) : AppCompatAutoCompleteTextView(context, attrs, 0) {

    /**
     * Returning true lets filtering and the drop-down run at any text length, including none.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // filter is null until an adapter is set, so gaining focus without one shows nothing.
        if (focused && filter != null) {
            showDropDown()
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing) {
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = findFocus()
            // Back is consumed only when the keyboard was actually hidden. Otherwise the default
            // handling runs, which dismisses the popup.
            if (inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)) {
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    private val gestureDetector = GestureDetector(context, CardGestureListener(this))
}
