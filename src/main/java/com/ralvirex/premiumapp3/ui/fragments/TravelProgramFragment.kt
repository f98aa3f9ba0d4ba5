/*
 * Shows the account's travel programs in a vertical list. onCreateView creates the binding.
 * onViewCreated pads the root for the system inset and fills the RecyclerView. handleEventInset
 * then reapplies that top padding whenever an InsetEvent arrives on the event bus, so the nullable
 * _binding is shared between the view lifecycle and the event handler.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.screens.BaseBindingFragment
import app.ui.screens.TravelProgramQuestionsFragment
import app.core.ScaleFadeTransition
import app.ui.binding.ListLayoutBinding
import app.model.ThreeFlags
import app.model.InsetEvent
import app.rewards.TravelProgramAdapter

import androidx.transition.Slide
import androidx.transition.TransitionSet

import org.greenrobot.eventbus.Subscribe

/**
 * Lists the travel programs of the account.
 */
class TravelProgramFragment : BaseBindingFragment<ListLayoutBinding>() {

    override fun getScreenName(): String = "TravelProgramFragment"

    /**
     * Inflates travel_program_screen and stores its binding in _binding before the root is
     * returned, so onViewCreated and the inset handler find it set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.travel_program_screen, container, false)
        _binding = ListLayoutBinding.bind(v)
        return binding.root
    }

    /**
     * Entering and re-entering slide the title and whiteCover down from the top while the list
     * scales and fades, each over 350 ms with deceleration. A TransitionSet plays its children
     * together by default, so both run side by side.
     */
    override fun setupTransitions() {
        enterTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtTravelProgramTitleText)
                addTarget(R.id.whiteCover)
                duration = 350
                interpolator = DecelerateInterpolator()
            })
            addTransition(ScaleFadeTransition().apply {
                addTarget(R.id.travelProgramRecyclerView)
                duration = 350
                interpolator = DecelerateInterpolator()
            })
        }
        reenterTransition = enterTransition

        // Leaving slides only the title, accelerating as it goes, so whiteCover takes no part in
        // exit or return.
        exitTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtTravelProgramTitleText)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
            addTransition(ScaleFadeTransition().apply {
                addTarget(R.id.travelProgramRecyclerView)
                duration = 350
                interpolator = DecelerateInterpolator()
            })
        }
        returnTransition = exitTransition
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called by hand with a null event so the padding is right before any InsetEvent is
        // posted.
        handleEventInset(null)

        // The adapter's callback passes its argument straight on to
        // TravelProgramQuestionsFragment.show.
        val mTravelProgramsRecyclerAdapter = TravelProgramAdapter(bookingController.travelProgramsForAccount) {
            TravelProgramQuestionsFragment.show(
                it
            )
        }
        binding.travelProgramRecyclerView.apply { this.adapter = mTravelProgramsRecyclerAdapter }
        binding.travelProgramRecyclerView.layoutManager = LinearLayoutManager(context)

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Events that arrive while no view is bound are dropped. Without drawer state the padding
        // stays as it was, and the !! relies on drawerState being set whenever hasDrawerState() is
        // true.
        _binding?.let { binding ->
            if (PresentationController.instance.hasDrawerState()) {
                binding.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
            }
        }
    }
}
