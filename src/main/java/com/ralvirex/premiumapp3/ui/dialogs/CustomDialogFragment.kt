/*
 * Base class for dialogs that fade their root view in and out, tracked by a four-value state.
 * requestShow calls animateIn, which asks the subclass's bindData and fades in over 300 ms only if
 * that returns true; otherwise the state becomes HIDDEN. animateOut marks HIDING and fades out. If
 * requestShow arrives during that fade, its data is queued, and hideListener replays it through
 * showRunnable 300 ms after the fade ends. The fragment registers on the event bus in onCreate,
 * then unregisters and drops the binding in onDestroy.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import app.core.AnimatorListenerAdapter
import app.core.EventBuses

abstract class CustomDialogFragment<T : ViewBinding> : DialogFragment() {
    protected enum class DialogState {
        SHOWING, SHOWN, HIDING, HIDDEN
    }

    /**
     * Set by subclasses in onCreateView. It is null before the view exists and again after
     * onDestroy, which is why every user checks it.
     */
    @JvmField
    protected var binding: T? = null

    /**
     * Null until onCreate sets HIDDEN.
     */
    private var state: DialogState? = null
    // Data waiting to be shown once the hide animation has finished
    private var pendingData: Any? = null
    /**
     * Rechecks the state when it runs, so an animateOut that sets HIDING during the delay cancels
     * the queued show.
     */
    private val showRunnable: Runnable = object : Runnable {
        override fun run() {
            if (state == DialogState.SHOWING) {
                animateIn(pendingData)
            }
        }
    }

    protected abstract fun bindData(data: Any?): Boolean

    /**
     * The state becomes SHOWING only after bindData accepts the data. Otherwise it is forced to
     * HIDDEN so a later requestShow is not treated as queued.
     */
    private fun animateIn(data: Any?) {
        if (null != this.binding && bindData(data)) {
            state = DialogState.SHOWING
            val binding = this.binding!!
            val animator = ObjectAnimator.ofFloat(binding.root, "alpha", 0f, 1f)
            animator.duration = 300
            animator.addListener(showListener)
            animator.start()
        } else {
            state = DialogState.HIDDEN
        }
    }

    /**
     * HIDING is set before the visibility check, so the state changes even when no fade starts.
     */
    protected open fun animateOut() {
        state = DialogState.HIDING
        if (null != binding && isVisible && !isHidden) {
            val binding = this.binding!!
            // With a single value, the animator starts from the view's current alpha, so a
            // half-shown dialog fades from where it is.
            val animator = ObjectAnimator.ofFloat(binding.root, "alpha", 0f)
            animator.duration = 300
            animator.addListener(hideListener)
            animator.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBuses.register(this)
        state = DialogState.HIDDEN
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBuses.unregister(this)
        binding = null
    }

    /**
     * Outside HIDING the dialog binds and shows immediately and any queued data is dropped. During
     * HIDING the data is queued and the state is switched to SHOWING, so hideListener replays the
     * show instead of finishing as HIDDEN.
     */
    fun requestShow(data: Any? = null) {
        if (state != DialogState.HIDING) {
            pendingData = null
            animateIn(data)
        } else {
            state = DialogState.SHOWING
            pendingData = data
        }
    }

    /**
     * Subclasses use this to ignore event-bus updates while hidden or hiding.
     */
    protected fun isActive(): Boolean {
        return state == DialogState.SHOWN || state == DialogState.SHOWING
    }

    /**
     * The root is made visible when the fade-in starts, because hideListener leaves it GONE.
     */
    private val showListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            binding!!.root.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            state = DialogState.SHOWN
            pendingData = null
        }
    }
    /**
     * The state at the end of the fade decides the outcome. If it is still HIDING, the dialog
     * finishes hidden. If it is SHOWING, a show was requested meanwhile and is replayed.
     */
    private val hideListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            binding!!.root.visibility = View.GONE
            if (state == DialogState.HIDING) {
                state = DialogState.HIDDEN
                pendingData = null
            } else if (state == DialogState.SHOWING) {
                // The queued show runs on a Handler 300 ms after the view is hidden.
                Handler().postDelayed(showRunnable, 300)
            }
        }
    }
}
