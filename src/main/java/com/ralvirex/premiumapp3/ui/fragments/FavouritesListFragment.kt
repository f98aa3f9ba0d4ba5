/*
 * Shows the saved favourite addresses in a list and lets the user add, edit or pick one.
 * onCreateView builds the binding by hand. onViewCreated wires a FavouritesAdapter whose click
 * callback chooses between adding, selecting and editing, and onResume asks GetFavouriteAddresses
 * to run. The event-bus handlers for favourite results and deletions reload the adapter from
 * AddressController.favouriteAddresses, the shared list that every part of this class reads. The
 * companion's showFavourites fills the argument bundle that the select branch later relies on.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import app.ui.binding.RecyclerCardBinding2
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.DeleteFavouriteResponse
import app.model.ThreeFlags
import app.model.FavouriteAddressesResult
import app.background.AddressSelection
import app.core.ScaleFadeTransition
import app.premium.core.ui.adapters.FavouritesAdapter
import app.ui.screens.AddFavouriteAddressFragment
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.material.card.MaterialCardView
import org.greenrobot.eventbus.Subscribe

class FavouritesListFragment : BaseBindingFragment<RecyclerCardBinding2>(), View.OnClickListener {
    /**
     * Created in onViewCreated and null before then; the event handlers check for null, so events
     * that arrive earlier are dropped.
     */
    @JvmField
    var favouritesAdapter: FavouritesAdapter? = null
    override fun getScreenName(): String {
        return SCREEN_TAG
    }

    /**
     * Entering and re-entering slide the title down from the top and the add card up from the
     * bottom over 350 ms, while the list scale-fades over 700 ms, all decelerating. Exiting and
     * returning animate the same three targets at 350 ms each with acceleration, so leaving is
     * quicker than arriving.
     */
    override fun setupTransitions() {
        val t = TransitionSet().apply {
            (Slide(Gravity.TOP) as Transition).apply {
                duration = 350
                addTarget(R.id.favouritesTitle)
                interpolator = DecelerateInterpolator()
            }.also {
                addTransition(it)
            }

            (ScaleFadeTransition() as Transition).apply {
                duration = 700
                addTarget(R.id.favouritesRecyclerView)
                interpolator = DecelerateInterpolator()
            }.also {
                addTransition(it)
            }

            (Slide(Gravity.BOTTOM) as Transition).apply {
                addTarget(R.id.addFavourite)
                duration = 350
                interpolator = DecelerateInterpolator()
            }.also {
                addTransition(it)
            }
        }

        enterTransition = t
        reenterTransition = t

        val t2 = TransitionSet().apply {
            (Slide(Gravity.TOP) as Transition).apply {
                duration = 350
                addTarget(R.id.favouritesTitle)
                interpolator = AccelerateInterpolator()
            }.also {
                addTransition(it)
            }

            (ScaleFadeTransition() as Transition).apply {
                duration = 350
                addTarget(R.id.favouritesRecyclerView)
                interpolator = AccelerateInterpolator()
            }.also {
                addTransition(it)
            }

            (Slide(Gravity.BOTTOM) as Transition).apply {
                addTarget(R.id.addFavourite)
                duration = 350
                interpolator = AccelerateInterpolator()
            }.also {
                addTransition(it)
            }
        }

        exitTransition = t2
        returnTransition = t2
    }

    /**
     * Pads the top of the screen by the system window inset.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleEventInset(msg: InsetEvent?) {
        // Needs both the binding and a stored drawer state; if either is missing the padding is
        // left as it is, so a call before onCreateView does nothing.
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!
                .root
                .setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleGetFavouritesRequest(r: FavouriteAddressesResult?) {
        // Results that arrive while the fragment is not resumed are ignored; the adapter is filled
        // from AddressController.favouriteAddresses again the next time onViewCreated runs.
        if (this.isResumed && favouritesAdapter != null) {
            favouritesAdapter!!.setFavourites(AddressController.favouriteAddresses)
        }
    }

    override fun onClick(view: View?) {
        if (binding == null) {
            return
        }

        // Only the add card is handled; clicks from any other view fall through with no effect.
        if (view == binding!!.addFavourite) {
            val t = AddressController.favouriteAddresses
            // With no favourite list loaded yet, the click does nothing.
            if (t != null) {
                // Only Custom favourites count toward the limit of 25, and other categories are
                // not counted. With 24 custom entries the add screen opens; with 25 the too-many
                // AlertMessage is built instead.
                if (t.count { it.category === FavouriteAddress.Category.Custom } < 25) {
                    // Records the Custom category with a null address in AddressSelection before
                    // the add screen opens. The add screen gets this screen's tag as POP_TO_TAG
                    // and CLEAR_ON_BACK set to true.
                    AddressSelection.selectFavourite(
                        FavouriteAddress.Category.Custom,
                        null
                    )
                    val f = AddFavouriteAddressFragment()
                    val args = Bundle()
                    args.putString("POP_TO_TAG", SCREEN_TAG)
                    args.putBoolean("CLEAR_ON_BACK", true)
                    PresentationController.showFragmentDefault(
                        f,
                        "AddFavouriteAddressFragment",
                        args
                    )
                } else {
                    AlertMessage(
                        R.string.add_favourite_too_many_title,
                        R.string.add_favourite_too_many,
                        R.color.red,
                        5000
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.favourites_list_screen, container, false)
        // Each required child is looked up in turn and i holds the ID of the one being checked, so
        // when a lookup returns null, i names that view. For example, a missing title leaves i as
        // favouritesTitle.
        var i = R.id.addFavourite
        val v: MaterialCardView? = view.findViewById(R.id.addFavourite)
        if (v != null) {
            i = R.id.favouritesRecyclerView
            val v2: RecyclerView? = view.findViewById(R.id.favouritesRecyclerView)
            if (v2 != null) {
                i = R.id.favouritesTitle
                val v3: TextView? = view.findViewById(R.id.favouritesTitle)
                if (v3 != null) {
                    // The root is cast to RelativeLayout, so a layout with a different root type
                    // throws ClassCastException here.
                    binding = RecyclerCardBinding2(view as RelativeLayout, v, v2, v3)
                    return binding!!.root
                }
            }
        }

        val resName = view.resources.getResourceName(i)

        // Stops with the missing view's resource name rather than returning a half-built binding.
        throw NullPointerException("Missing required view with ID: $resName")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the favourites are requested again each time the screen comes
        // back to the front.
        GetFavouriteAddresses.perform()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current inset now, because the binding exists only from onCreateView onward
        // and an inset event may already have gone by.
        handleEventInset(null)

        val layoutManager = LinearLayoutManager(context)
        binding!!.favouritesRecyclerView.setLayoutManager(layoutManager)

        // Callback order matters. An empty favourite slot opens the add screen for its category.
        // Otherwise, in select mode and not editing, the favourite is published as an address for
        // the given stage and the back stack pops to POP_TO_TAG. Every other case opens the edit
        // screen, which requires a non-null favouriteId.
        favouritesAdapter = FavouritesAdapter(SettingsController.getSettings()) { favourite, editMode ->
            if (favourite.isEmpty()) {
                AddFavouriteAddressFragment.show(favourite.category, null, SCREEN_TAG, true)
            } else if (parameters.getBoolean(SELECT) && !editMode) {
                AddressController.publishAddress(
                    AppAddress(favourite),
                    parameters.getSerializable("STAGE") as BookingContent.StageType?
                )
                // showFavourites always puts POP_TO_TAG in the arguments, so the non-null
                // assertion holds for fragments created through it.
                val tag = parameters.getString("POP_TO_TAG")!!
                PresentationController.popBackStackTo(tag)
            } else {
                EditFavouriteFragment.showEditFavourite(favourite.favouriteId!!, favourite.category, SCREEN_TAG)
            }
        }

        // Fills the list from the cached addresses right away, before the request made in
        // onResume.
        favouritesAdapter!!.setFavourites(AddressController.favouriteAddresses)
        binding!!.favouritesRecyclerView.setAdapter(favouritesAdapter)
        binding!!.favouritesRecyclerView.setHasFixedSize(true)
        binding!!.addFavourite.setCardBackgroundColor(SettingsController.cardColor())
        binding!!.addFavourite.setOnClickListener(this)
        ThreeFlags(false)
        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )
    }

    @Subscribe
    fun handleGetFavouritesRequest(r: DeleteFavouriteResponse?) {
        // Same refresh as for FavouriteAddressesResult, run after a delete response while the
        // fragment is resumed.
        if (this.isResumed && favouritesAdapter != null) {
            favouritesAdapter!!.setFavourites(AddressController.favouriteAddresses)
        }
    }

    companion object {
        /**
         * Used both as this fragment's tag and as the pop target handed to the add and edit
         * screens.
         */
        private const val SCREEN_TAG = "FavouritesListFragment"
        private const val SELECT = "SELECT"
        /**
         * selectOnly turns on the select branch of the adapter callback, stage travels with any
         * published address, and popToTag is where the back stack returns after a selection.
         */
        @JvmStatic
        fun showFavourites(
            selectOnly: Boolean,
            stage: BookingContent.StageType?,
            popToTag: String
        ) {
            val f = FavouritesListFragment()

            val params = Bundle().apply {
                putSerializable("STAGE", stage)
                putBoolean(SELECT, selectOnly)
                putString("POP_TO_TAG", popToTag)
            }

            PresentationController.showFragmentDefault(f, SCREEN_TAG, params)
        }
    }
}
