/*
 * Lifts the pin by however much of root lies below the visible frame: root top 100, height 1800
 * and visible bottom 1400 give -500; otherwise the translation is 0.
 */
package app.ui.screens

import android.graphics.Rect
import android.view.View

fun updatePinPosition(root: View, pin: View) {
    val visible = Rect()
    root.getWindowVisibleDisplayFrame(visible)
    val location = IntArray(2)
    root.getLocationOnScreen(location)
    val hidden = location[1] + root.height - visible.bottom
    pin.translationY = if (hidden > 0) -hidden.toFloat() else 0f
}
