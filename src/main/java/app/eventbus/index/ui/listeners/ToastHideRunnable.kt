/*
 * Runnable that hides its toast by calling hide with true.
 */
package app.eventbus.index.ui.listeners

import com.ralvirex.premiumapp3.ui.controls.FallDownToast

class ToastHideRunnable(private val toast: FallDownToast) : Runnable {
    override fun run() {
        toast.hide(true)
    }
}
