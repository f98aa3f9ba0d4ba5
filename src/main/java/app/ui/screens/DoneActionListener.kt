/*
 * Hides the UpdateAddressFragment's keyboard when the search action fires on either address field.
 * Both indices behave the same, and any other index throws once an editor action arrives.
 */
package app.ui.screens

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class DoneActionListener(
    private val index: Int,
    private val target: Any
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (index) {
            0 -> {
                // Returning true consumes the search action. Any other action id returns false, so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    (target as UpdateAddressFragment).hideKeyboard()
                    return true
                }
                false
            }
            1 -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    (target as UpdateAddressFragment).hideKeyboard()
                    return true
                }
                false
            }
            else -> throw NullPointerException()
        }
    }
}
