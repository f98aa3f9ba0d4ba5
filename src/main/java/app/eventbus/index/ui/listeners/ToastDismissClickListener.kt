/*
 * Click listener that hides its toast by calling hide with true.
 */
package app.eventbus.index.ui.listeners

import android.view.View
import com.ralvirex.premiumapp3.ui.controls.FallDownToast

class ToastDismissClickListener(private val toast: FallDownToast) : View.OnClickListener {
    override fun onClick(v: View) {
        toast.hide(true)
    }
}
