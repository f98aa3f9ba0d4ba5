/*
 * Shows an AlertMessage's title, message and color in a banner that slides down from one
 * view-height above its resting place, vibrates when shown, and can be dragged up to dismiss. show
 * either fills in and animates the banner, or, if one is already visible, queues the message and
 * starts hiding the current one. The listener and runnable classes are each built with this view
 * and act on it. The flags animating, touchActive and pendingHide coordinate animations and touch:
 * while a finger is down, a hide request only sets pendingHide, and dismiss carries it out after
 * release. reset returns the view to GONE at y 0 with all three flags cleared.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.core.AnimationListenerAdapter
import app.eventbus.index.databinding.FallDownToastBinding
import app.model.AlertMessage
import app.eventbus.index.ui.listeners.ToastDismissClickListener
import app.eventbus.index.ui.listeners.ToastGestureListener
import app.eventbus.index.ui.listeners.ToastHideListener
import app.eventbus.index.ui.listeners.ToastHideRunnable
import app.eventbus.index.ui.listeners.ToastShowListener
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FlingAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

/**
 * Alternative to Toast
 */
class FallDownToast(context: Context,
                    val attrs: AttributeSet?)
    : FrameLayout(context, attrs, 0), OnTouchListener {

    /**
     * Both animations are built inside the posted runnable in show, once a measured height is
     * available, and stay null until then.
     */
    private var showAnimation: TranslateAnimation? = null
    private var hideAnimation: TranslateAnimation? = null

    /**
     * Blocks starting a new show or hide animation and blocks grabbing the banner by touch; reset
     * clears it.
     */
    var animating = false
    var touchActive = false
    var pendingHide = false

    /**
     * Set on ACTION_DOWN to the view's y minus the finger's rawY, so the view keeps its position
     * relative to the finger while dragging.
     */
    private var touchOffsetY = 0f

    private val pressSpring = FlingAnimation(this, DynamicAnimation.TRANSLATION_Y)
    /**
     * Springs TRANSLATION_Y back to 0 using springForce when a drag is released without a hide.
     */
    private val releaseSpring = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y)

    // spring resting at 0 with damping ratio 0.5 and stiffness 50
    private val springForce = SpringForce(0f).apply {
        dampingRatio = 0.5f
        stiffness = 50f
    }

    /**
     * Holds messages that arrived while a banner was visible; show removes a message from the list
     * when that message is actually displayed.
     */
    val toastQueue = ArrayList<AlertMessage>()

    private val hideRunnable = ToastHideRunnable(this)

    private val showInterpolator: Interpolator = OvershootInterpolator()
    private val hideInterpolator: Interpolator = AccelerateInterpolator()
    private val showListener: AnimationListenerAdapter = ToastShowListener(this)
    private val hideListener: AnimationListenerAdapter = ToastHideListener(this)

    private lateinit var gestureDetector: GestureDetector
    private lateinit var baseView: FallDownToastBinding

    /**
     * If a finger is down, the request is only recorded in pendingHide. Otherwise immediate=true
     * plays hideAnimation, but only when idle and visible, and immediate=false switches to
     * INVISIBLE with no animation.
     */
    fun hide(immediate: Boolean) {
        if (!touchActive) {
            if (immediate) {
                if (!animating && visibility == View.VISIBLE) startAnimation(hideAnimation)
            } else visibility = View.INVISIBLE
        } else pendingHide = true
    }

    /**
     * Does nothing unless a touch is active. A pending hide runs at once; otherwise the view
     * springs back, and only an uncanceled spring end clears touchActive and performs any hide
     * requested in the meantime.
     */
    fun dismiss() {
        if (touchActive) {
            if (pendingHide) {
                pendingHide = false
                touchActive = false
                hide(true)
            } else {
                releaseSpring.spring = springForce

                val endListener = object : DynamicAnimation.OnAnimationEndListener {
                    override fun onAnimationEnd(animation: DynamicAnimation<*>?, canceled: Boolean, value: Float, velocity: Float) {
                        if (!canceled) {
                            touchActive = false

                            if (pendingHide) {
                                pendingHide = false
                                hide(true)
                            }
                        }
                    }
                }

                releaseSpring.addEndListener(endListener)

                releaseSpring.start()
            }
        }
    }

    fun show(event: AlertMessage) {
        if (visibility == View.VISIBLE) {
            /*
             * Queue any toasts that request when another is present
             */
            toastQueue.add(event)

            // Cancels the current banner's scheduled auto-hide before starting its hide animation.
            handler.removeCallbacks(hideRunnable)
            hide(true)
        } else {
            /*
             * Remove it's self from queue
             */
            toastQueue.remove(event)

            baseView.title.text = event.title
            baseView.description.text = event.message
            baseView.bottomCard.setCardBackgroundColor(event.color)

            // Posted so it runs after layout has measured the view. If the inflated child still
            // has zero height, no animation is built and the banner is not shown.
            handler.post(object : Runnable {
                override fun run() {
                    val offset = initialOffset
                    val inner = getChildAt(offset)

                    if (inner.height > 0) {
                        // For example, with a height of 200 the banner enters from y -200 to 0
                        // over 500 ms with overshoot, and leaves from 0 to -200 over 350 ms with
                        // acceleration.
                        showAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.ABSOLUTE, -height.toFloat(),
                                TranslateAnimation.ABSOLUTE, 0.0f).apply {
                            interpolator = showInterpolator
                            duration = 500
                            setAnimationListener(showListener)
                        }

                        hideAnimation = TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                                TranslateAnimation.ABSOLUTE, 0.0f,
                                TranslateAnimation.ABSOLUTE, 0.0f,
                                TranslateAnimation.ABSOLUTE, -height.toFloat()).apply {
                            interpolator = hideInterpolator
                            duration = 350
                            setAnimationListener(hideListener)
                        }

                        if (!animating && visibility != View.VISIBLE) startAnimation(showAnimation)
                    }
                }
            })

            handler.removeCallbacks(hideRunnable)

            // When iconRes is non-null, its value plus 500 is the delay in milliseconds before
            // hideRunnable runs; for example, 3000 gives 3500 ms. When it is null, no auto-hide is
            // scheduled.
            if (event.iconRes != null) handler.postDelayed(hideRunnable,
                    (event.iconRes!!.toLong() + 500))

            val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

            if (v != null) {
                // API 26 and above use a 225 ms one-shot at amplitude 200 on the 1–255 scale;
                // older versions call the plain duration overload.
                if (Build.VERSION.SDK_INT >= 26) {
                    v.vibrate(VibrationEffect.createOneShot(225, 200))
                } else {
                    v.vibrate(225)
                }
            }
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Events the gesture detector consumes skip the drag logic. target is the y the view would
        // take if it tracked the finger exactly.
        if (!gestureDetector.onTouchEvent(event)) {
            val target = event.rawY + touchOffsetY

            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!animating) {
                        touchActive = true

                        releaseSpring.cancel()

                        touchOffsetY = view.y - event.rawY
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (touchActive) {
                        // Upward drags follow the finger exactly. Downward drags move only a tenth
                        // as far, so a target of 50 places the view at y 5.
                        if (target <= 0) view.animate().y(target).setDuration(0).start()
                        else view.animate().y(target / 10).setDuration(0).start()
                    }
                }
                else -> {
                    // Handles release, cancel and any other action. A drag ending more than half
                    // the view's height above its resting place, for example below -100 for a
                    // height of 200, marks a hide; dismiss then hides or springs back.
                    if (touchActive && target < -(height * 0.5)) {
                        pendingHide = true
                    }

                    dismiss()
                    return false
                }
            }
        }
        return true
    }

    companion object {
        /**
         * Index of the inflated card among this FrameLayout's children; it is 0 because init adds
         * exactly one child.
         */
        const val initialOffset = 0

        @JvmStatic
        fun reset(toast: FallDownToast) {
            toast.visibility = View.GONE

            toast.y = 0f

            toast.touchActive = false
            toast.pendingHide = false

            toast.animating = false
        }
    }

    init {
        // Inflated without attaching and added as the single child, so getChildAt(initialOffset)
        // in show returns this card.
        val layout = LayoutInflater.from(context)
                .inflate(R.layout.fall_down_toast, this, false)

        addView(layout)

        val cardView = layout as CardView

        // Each required child that is missing from the layout throws NullPointerException naming
        // its resource.
        val descriptionView = layout.findViewById<TextView>(R.id.description)
                ?: throw NullPointerException("Missing required view with ID: "
                        + layout.resources.getResourceName(R.id.description))
        val dismissButtonView = layout.findViewById<TextView>(R.id.dismissButton)
                ?: throw NullPointerException("Missing required view with ID: "
                        + layout.resources.getResourceName(R.id.dismissButton))
        val titleView = layout.findViewById<TextView>(R.id.title)
                ?: throw NullPointerException("Missing required view with ID: "
                        + layout.resources.getResourceName(R.id.title))

        baseView = FallDownToastBinding(cardView, cardView,
                descriptionView,
                dismissButtonView,
                titleView)

        baseView.dismissButton.setOnClickListener(ToastDismissClickListener(this))

        gestureDetector = GestureDetector(context, ToastGestureListener(this))

        // The listener is set on this view itself, so the drag moves the whole banner.
        setOnTouchListener(this)

        // The XML title and description replace the layout's text only when present; show later
        // overwrites both with the message's fields.
        if (this.attrs != null) {
            val a = context.obtainStyledAttributes(this.attrs, R.styleable.FallDownToast)

            val title = a.getString(R.styleable.FallDownToast_android_title)
            if (title != null) {
                baseView.title.text = title
            }
            val description = a.getString(R.styleable.FallDownToast_android_description)
            if (description != null) {
                baseView.description.text = description
            }

            a.recycle()
        }
    }
}
