/*
 * Lets the user pick a meeting point for the current pickup address, pairing a child map fragment
 * with a vertical list of that address's meeting points. Scrolling the list recolours and scales
 * the rows near its top. When one row dominates, it becomes the chosen meeting point: its
 * instructions are shown and the map is asked to select it. Map marker clicks arrive as events and
 * scroll the list to match. A global-layout listener keeps the pickup marker's margins clear of
 * the top inset and the bottom sheet, and a Lottie graphic pulses while the map moves; confirming
 * stores the pickup address wrapped with the chosen meeting point and pops the back stack.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.airbnb.lottie.model.KeyPath
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.EnhancedPopular
import com.ralvirex.premiumapp3.feeddata.SelectedAddress
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.screens.BaseBindingFragment
import app.ui.screens.MeetingPointMapFragment
import app.rewards.MeetingPointListAdapter
import app.ui.binding.ProgressCardBinding
import app.model.MeetingPointMapMovingEvent
import app.model.HundredSignal
import app.model.IntBounds
import app.model.MapMarkerClickEvent
import app.model.ThreeFlags
import app.core.AnimationListenerAdapter
import app.core.AnimatorListenerAdapter

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import com.airbnb.lottie.LottieProperty

import org.greenrobot.eventbus.Subscribe

import unnamed.SettingsSupplier

/**
 * The fragment is its own global-layout listener, registered on the root view, and its own click
 * listener, registered on the confirm card.
 */
class MeetingPointFragment : BaseBindingFragment<ProgressCardBinding>(), ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    override fun getScreenName() = "MeetingPointFragment"

    /**
     * smoothScrollToPosition brings the target row to the list's top edge instead of scrolling
     * only far enough to reveal it, so tapping a row or a map marker makes that row the first
     * visible position, which is what the scroll listener counts from.
     */
    class SnapTopLinearLayoutManager(context: Context?) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val scroller = object : TopSnapScroller(recyclerView.context) {
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    // The scroller needs a direction toward the target and takes it from this
                    // vertical layout manager.
                    return this@SnapTopLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
                }
            }
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }
    }

    /**
     * SNAP_TO_START aligns the target row's top with the list's top once the smooth scroll reaches
     * it.
     */
    abstract class TopSnapScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /**
     * Currently chosen meeting point: restored from saved state or defaulted to the first entry,
     * updated by the scroll listener, saved across recreation and used on confirm.
     */
    private var meetingPoint: EnhancedPopular.MeetingPoint? = null
    /**
     * Read from the booking controller in onCreate and dereferenced with !! in onViewCreated and
     * onClick, so a pickup address must already be set when this screen opens.
     */
    private var appAddress: AppAddress? = null
    private var mapFragment: MeetingPointMapFragment? = null
    /**
     * Last flag from MeetingPointMapMovingEvent; handleMapMoving compares against it so the
     * graphic changes only when moving starts or stops, not on repeated events with the same flag.
     */
    private var mapMoving = false

    /**
     * On entry, the map and pickup marker fade in and the footer slides up, both after a 350 ms
     * delay with deceleration; on exit, the same views fade and slide out at once with
     * acceleration. Reenter and return reuse these sets, so coming back looks like entering and
     * being popped looks like exiting.
     */
    override fun setupTransitions() {
        enterTransition = TransitionSet().apply {
            addTransition(Fade().apply {
                addTarget(R.id.locationMap)
                addTarget(R.id.pickupLocation)
                duration = 350
                startDelay = 350
                interpolator = DecelerateInterpolator()
            })

            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.meetingFooter)
                duration = 350
                startDelay = 350
                interpolator = DecelerateInterpolator()
            })
        }

        reenterTransition = enterTransition

        exitTransition = TransitionSet().apply {
            addTransition(Fade().apply {
                addTarget(R.id.locationMap)
                addTarget(R.id.pickupLocation)
                duration = 350
                interpolator = AccelerateInterpolator()
            })

            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.meetingFooter)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
        }

        returnTransition = exitTransition
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        appAddress = bookingController.pickupAddress
    }

    /**
     * Saved under the key onViewCreated reads back, so the selection survives recreation instead
     * of resetting to the first meeting point.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("SELECTED_MEETING_POINT", meetingPoint)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View {
        val view = inflater.inflate(R.layout.meeting_point_screen, container, false)
        binding = ProgressCardBinding.bind(view)
        return binding!!.root
    }

    /**
     * Removed before super while binding still points at this view, so the layout callback does
     * not outlive the view it adjusts.
     */
    override fun onDestroyView() {
        binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    /**
     * Runs on every layout pass of the root; it returns early until the map fragment exists and
     * while the fragment is not visible.
     */
    override fun onGlobalLayout() {
        if (binding == null || mapFragment == null || !isVisible)
            return

        val centreMarkerHeight = resources.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_height)
        val mapPadding = resources.getDimensionPixelSize(R.dimen.tracking_screen_map_padding)

        // The bottom margin is the bottom sheet's height less 15 dp, and the top margin is the
        // centre marker's height plus the system top inset. For example, a 400 px sheet at 2x
        // density gives 400 − 30 = 370 px.
        var offset = binding!!.bottomSheetBackground.height - Utility.dpToPx(15).toInt()
        var topOffset = centreMarkerHeight + PresentationController.drawerState!!.systemWindowInsetTop

        val lp = binding!!.pickupLocation.layoutParams as RelativeLayout.LayoutParams
        // The params are reassigned only when a margin changed, because setting them requests
        // another layout that calls back here; an unconditional set would keep layout passes
        // going.
        if (lp.bottomMargin != offset || lp.topMargin != topOffset) {
            lp.bottomMargin = offset
            lp.topMargin = topOffset
            binding!!.pickupLocation.layoutParams = lp

            IntBounds(mapPadding, topOffset, mapPadding, offset)
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(this)

        val popular = appAddress!!.enhancedAddress.enhancedPopular

        val meetingPoints = popular.meetingPoints
        // A restored selection takes priority over the default. The default reads element 0, so
        // the address needs at least one meeting point.
        meetingPoint = if (savedState != null) savedState.getSerializable("SELECTED_MEETING_POINT") as EnhancedPopular.MeetingPoint?
                else meetingPoints[0]

        binding!!.txtPopularName.text = appAddress!!.addressName

        with(binding!!.confirm) {
            setCardBackgroundColor(SettingsController.buttonColour())
            isSelected = true
            isEnabled = true
            setOnClickListener(this@MeetingPointFragment)
        }

        // Tapping a row only scrolls to its adapter position; the selection itself happens in the
        // scroll listener.
        val adapter = MeetingPointListAdapter(meetingPoints) { position ->
            binding!!.listMeetingPoints.smoothScrollToPosition(position)
        }

        val layoutManager = SnapTopLinearLayoutManager(context)
        binding!!.listMeetingPoints.adapter = adapter
        binding!!.listMeetingPoints.layoutManager = layoutManager
        // Highlights the entry nearest the centre of the list and selects its meeting point
        binding!!.listMeetingPoints.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val argbEvaluator = ArgbEvaluator()
            private val activeColor = ContextCompat.getColor(context!!, R.color.pickup_instruction_colour)
            private val inactiveColor = ContextCompat.getColor(context!!, R.color.new_grey_text_color)
            // Adapter position last selected. It starts at 0, so the first scroll that weights
            // position 1 highest selects meetingPoints[0].
            private var selectedIndex = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val scrollOffset = recyclerView.computeVerticalScrollOffset()
                val height = recyclerView.height
                // The scroll offset within one list height, scaled to the range 0 to 3; for
                // example, an offset of 50 in a 300 px list gives 0.5.
                val ratio = (scrollOffset % height).toFloat() / height * 3
                // Rows are weighed around the second visible position and its two neighbours.
                val centerIndex = layoutManager.findFirstVisibleItemPosition() + 1

                val smallIndex = centerIndex - 1
                val largeIndex = centerIndex + 1
                val posOffsetFactor = 2F

                // Each weight is a triangle in ratio + 2 − index: it peaks at 1 when that sum is
                // exactly 1, falls off on both sides and is clamped at 0. With ratio 0 and first
                // visible 0, index 1 gets 1 while indices 0 and 2 get 0; with ratio 0.5, indices 1
                // and 2 both get 0.5.
                val centerPos = (ratio + posOffsetFactor - centerIndex).let { pos ->
                    if (pos > 1) posOffsetFactor - pos else pos
                }.coerceAtLeast(0F)
                val leftPos = (ratio + posOffsetFactor - smallIndex).let { pos ->
                    if (pos > 1) posOffsetFactor - pos else pos
                }.coerceAtLeast(0F)
                val rightPos = (ratio + posOffsetFactor - largeIndex).let { pos ->
                    if (pos > 1) posOffsetFactor - pos else pos
                }.coerceAtLeast(0F)

                // A row is selected only when its weight passes 0.75 and it is not already
                // selected, so a scroll updates the map once per row. The centre is checked first,
                // then left, then right.
                if (centerPos > 0.75F && selectedIndex != centerIndex) {
                    selectedIndex = centerIndex
                    // Adapter position n maps to meetingPoints[n − 1], which is why the centre
                    // row, at smallIndex + 1, reads meetingPoints[smallIndex].
                    meetingPoint = meetingPoints[smallIndex]
                    binding!!.txtMeetingInstructions.text = meetingPoint!!.instructions
                    mapFragment!!.selectMeetingPoint(meetingPoint!!)
                }
                else if (leftPos > 0.75F && selectedIndex != smallIndex) {
                    selectedIndex = smallIndex
                    meetingPoint = meetingPoints[smallIndex - 1]
                    binding!!.txtMeetingInstructions.text = meetingPoint!!.instructions
                    mapFragment!!.selectMeetingPoint(meetingPoint!!)
                }
                else if (rightPos > 0.75F && selectedIndex != largeIndex) {
                    selectedIndex = largeIndex
                    meetingPoint = meetingPoints[largeIndex - 1]
                    binding!!.txtMeetingInstructions.text = meetingPoint!!.instructions
                    mapFragment!!.selectMeetingPoint(meetingPoint!!)
                }

                // Colour blends from the grey to the instruction colour by weight, and scale grows
                // from 1 at weight 0 to 1.5 at weight 1. The centre row must be laid out here,
                // while its neighbours are styled only if findViewByPosition returns them.
                var textView = layoutManager.findViewByPosition(centerIndex)!!.findViewById<TextView>(R.id.txtText)
                textView.setTextColor(argbEvaluator.evaluate(centerPos, inactiveColor, activeColor) as Int)
                val targetSize = 1F + (centerPos / posOffsetFactor)
                textView.scaleX = targetSize
                textView.scaleY = targetSize

                layoutManager.findViewByPosition(smallIndex)?.let {
                    it.findViewById<TextView>(R.id.txtText).let {
                        it.setTextColor(argbEvaluator.evaluate(leftPos, inactiveColor, activeColor) as Int)
                        val targetSize = 1F + (leftPos / posOffsetFactor)
                        it.scaleX = targetSize
                        it.scaleY = targetSize
                    }
                }
                layoutManager.findViewByPosition(largeIndex)?.let {
                    it.findViewById<TextView>(R.id.txtText).let {
                        it.setTextColor(argbEvaluator.evaluate(rightPos, inactiveColor, activeColor) as Int)
                        val targetSize = 1F + (rightPos / posOffsetFactor)
                        it.scaleX = targetSize
                        it.scaleY = targetSize
                    }
                }
            }
        })

        // The snap helper settles a drag or fling with a row centred instead of stopping between
        // rows.
        LinearSnapHelper().attachToRecyclerView(binding!!.listMeetingPoints)

        // A map fragment the child fragment manager already holds, as after recreation, is reused;
        // one is created with childArguments() and added only when none is found, which avoids a
        // second copy.
        mapFragment = childFragmentManager.findFragmentById(R.id.locationMap) as MeetingPointMapFragment?
        if (mapFragment == null) {
            mapFragment = MeetingPointMapFragment().apply {
                arguments = this@MeetingPointFragment.childArguments()
            }

            childFragmentManager.beginTransaction().also {
                it.add(R.id.locationMap, mapFragment!!)
            }.commit()
        }

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    /**
     * Only the confirm card is handled; a click after the binding is gone does nothing.
     */
    override fun onClick(view: View?) {
        if (binding == null)
            return

        when (view) {
            binding!!.confirm -> {
                // The map fades out over 75 ms, and the rest of the confirm work runs when the
                // fade ends.
                AlphaAnimation(1F, 0F).also {
                    it.duration = 75
                    it.setAnimationListener(object : AnimationListenerAdapter() {
                        override fun onAnimationEnd(animation: Animation) {
                            binding!!.locationMap.visibility = View.GONE

                            // An address that is already a SelectedAddress is unwrapped first, so
                            // the new pickup wraps the underlying address with the new meeting
                            // point instead of nesting an earlier selection.
                            var address = appAddress!!.enhancedAddress
                            if (appAddress!!.isSelectedAddress) {
                                address = (appAddress!!.enhancedAddress as SelectedAddress).enhancedAddress
                            }

                            // The pickup address is stored before the back stack is popped.
                            bookingController.setPickupAddress(AppAddress(SelectedAddress(meetingPoint, address)))

                            HundredSignal()
                            PresentationController.popBackStack()
                        }
                    })
                }.let {
                    binding!!.locationMap.startAnimation(it)
                }
            }
        }
    }

    @Subscribe
    fun handleMapMarkerClick(meetingPointClicked: MapMarkerClickEvent) {
        // The event's value is used as an adapter position; scrolling there lets the scroll
        // listener make the selection and update the map.
        binding!!.listMeetingPoints.smoothScrollToPosition(meetingPointClicked.value)
    }

    @Subscribe
    fun handleMapMoving(event_map_move: MeetingPointMapMovingEvent) {
        val wasMoving = mapMoving
        mapMoving = event_map_move.flag

        if (mapMoving) {
            if (!wasMoving) {
                // On start, the graphic loops frames 0 to 115 forever, with two layers recoloured
                // from SettingsSupplier. On the first repeat the listener narrows the loop to 25
                // to 115, so frames 0 to 24 play only once.
                binding!!.currentLocationGraphic.let { view ->
                    view.setRepeatCount(ValueAnimator.INFINITE)
                    view.setMinAndMaxFrame(0, 115)
                    view.playAnimation()
                    view.addValueCallback(
                            KeyPath("Shape Layer 2", "**"), LottieProperty.STROKE_COLOR,
                            SettingsSupplier.primary)
                    view.addValueCallback(
                            KeyPath("Shape Layer 5", "**"), LottieProperty.COLOR,
                            SettingsSupplier.secondary)
                    view.addAnimatorListener(
                            object : AnimatorListenerAdapter() {
                                override fun onAnimationRepeat(animation: Animator) {
                                    binding!!.currentLocationGraphic.setMinAndMaxFrame(25, 115)
                                }
                            })
                }
            }
        } else {
            if (wasMoving) {
                val loader = binding!!.currentLocationGraphic
                val frame = loader.getFrame()

                // Pulse height (0..1..0 over frames 25..115) picks where the settle segment starts
                val mult = if (frame < 70) (frame - 25) / 45F else 1 - (frame - 70) / 45F

                binding!!.currentLocationGraphic.let { view ->
                    view.setRepeatCount(0)
                    // The range is widened to 132 with no repeat, and playback resumes at 115 + 14
                    // × mult. A stop at the pulse peak (frame 70) resumes at 129, and a stop at
                    // either end resumes at 115; for example, frame 48 gives mult 23/45 ≈ 0.51 and
                    // resumes at frame 122.
                    view.setMinAndMaxFrame(25, 132)
                    view.setFrame((14 * mult).toInt() + 115)
                }
            }
        }
    }
}
