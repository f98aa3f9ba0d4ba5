/*
 * Shows the cities returned by SettingsController.getCities() in a vertical RecyclerView, with
 * animated transitions on the title and the list. setupTransitions builds one TransitionSet for
 * enter and reenter and a second for exit and return. handleEventInset pads the root view down by
 * the top system-window inset from PresentationController's drawer state. It runs on each
 * InsetEvent and once directly from onViewCreated. onCreateView must have set binding before
 * onViewCreated runs, because binding is dereferenced there with !!.
 */
package app.ui.screens

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.model.InsetEvent
import app.model.ThreeFlags
import app.ui.binding.RecyclerListBinding
import app.rewards.CityListAdapter

import org.greenrobot.eventbus.Subscribe

import app.core.ScaleFadeTransition

class CitiesListFragment : BaseBindingFragment<RecyclerListBinding>() {
    public override fun getScreenName() = "CitiesListFragment"

    /**
     * Entering, the title slides from the top over 350 ms while the list scale-fades over 700 ms,
     * so the list settles 350 ms after the title. Leaving, both targets take 350 ms with an
     * accelerating curve.
     */
    override fun setupTransitions() {
        val enterExitSet = TransitionSet()

        val enterSlide = Slide(Gravity.TOP)
        enterSlide.duration = 350
        enterSlide.addTarget(R.id.igoTitle)
        enterSlide.interpolator = DecelerateInterpolator()
        enterExitSet.addTransition(enterSlide)

        val enterSlideBottom = ScaleFadeTransition()
        enterSlideBottom.duration = 700
        enterSlideBottom.addTarget(R.id.citiesRecyclerView)
        enterSlideBottom.interpolator = DecelerateInterpolator()
        enterExitSet.addTransition(enterSlideBottom)

        // The same TransitionSet instance is shared by enter and reenter, so a change to it
        // affects both.
        enterTransition = enterExitSet
        reenterTransition = enterExitSet

        val exitEnterSet = TransitionSet()
        val exitSlide = Slide(Gravity.TOP)
        exitSlide.duration = 350
        exitSlide.addTarget(R.id.igoTitle)
        exitSlide.interpolator = AccelerateInterpolator()
        exitEnterSet.addTransition(exitSlide)

        val exitSlideBottom = ScaleFadeTransition()
        exitSlideBottom.duration = 350
        exitSlideBottom.addTarget(R.id.citiesRecyclerView)
        exitSlideBottom.interpolator = AccelerateInterpolator()
        exitEnterSet.addTransition(exitSlideBottom)

        returnTransition = exitEnterSet
        exitTransition = exitEnterSet
    }


    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Skips when there is no view binding yet or after the view is gone, and when no drawer
        // state exists. Only top padding is applied, and left, right and bottom are forced to
        // zero.
        if (null != binding && PresentationController.hasDrawerState()) {
            binding?.root?.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called with null so the current top inset is applied at once instead of waiting for the
        // next InsetEvent; the event argument is never read.
        handleEventInset(null)
        val linearLayoutManager = LinearLayoutManager(context)

        binding!!.citiesRecyclerView.apply {
            layoutManager = linearLayoutManager
            // The adapter gets the city list as it is when the view is created; nothing here
            // refreshes it later.
            adapter = CityListAdapter(SettingsController.getCities())
        }
        // Tells the RecyclerView that item changes never resize the view itself, so it can skip a
        // full relayout on adapter updates.
        binding!!.citiesRecyclerView.setHasFixedSize(true)
        ThreeFlags(false)
        // Built with the BACK navigation mode, unlike PickupDateFragment, which uses the default.
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }
}
