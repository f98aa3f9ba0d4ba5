/*
 * Edits one saved favourite address that is held in the shared AddressSelection state.
 * showEditFavourite selects the favourite before showing this screen, and onViewCreated reads that
 * selection to fill in the title, name and address fields. Clicks then start a rename, open the
 * address picker, or ask to confirm a delete. Each request shows a progress view, and the
 * event-bus handlers dismiss it when the save or delete result arrives. On success, and also on
 * back, the handlers clear AddressSelection before popping the back stack.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.background.AddressSelection
import app.core.ScaleFadeTransition
import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.DeleteFavouriteResponse
import app.model.DialogConfig
import app.model.FavouriteAction
import app.model.InsetEvent
import app.model.ThreeFlags
import app.ui.binding.RouteCardBinding
import app.ui.screens.AddFavouriteAddressFragment
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.DeleteFavourite
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class EditFavouriteFragment() : BaseBindingFragment<RouteCardBinding>(), View.OnClickListener {

    @Subscribe
    fun handleSaveFavourite(saveFavouriteResponse: FavouriteAction) {
        // Only rename results are acted on, so a FavouriteAction carrying any other action has no
        // effect on this screen.
        if (saveFavouriteResponse.action == SaveFavourite.Action.UpdateName) {
            // This dismisses the progress view shown in onClick before the save, and it runs for
            // both success and failure.
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
            // On success the selection is cleared before leaving, so a later screen does not
            // inherit this favourite.
            if (saveFavouriteResponse.isFavourite) {
                AddressSelection.clear()
                PresentationController.popBackStack()
            } else {
                // On failure the screen stays open, keeping the typed name for another try.
                AlertMessage(
                    R.string.update_favourite_failed,
                    R.string.update_favourite_failed_msg,
                    R.color.red,
                    5000
                )
            }
        }
    }

    @Subscribe
    fun handleDeleteFavourite(deleteFavouriteResponse: DeleteFavouriteResponse) {
        // This pairs with the progress view shown in the delete dialog callback and runs whatever
        // the outcome.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (deleteFavouriteResponse.flag) {
            AddressSelection.clear()
            PresentationController.popBackStack()
        } else {
            AlertMessage(
                R.string.delete_favourite_failed,
                R.string.delete_favourite_failed_msg,
                R.color.red,
                5000
            )
        }
    }

    // Pads the root view below the top system inset
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // onViewCreated also calls this with null. The hasDrawerState check guards the
        // drawerState!! below, and the binding check covers events that arrive before the view
        // exists.
        if (binding == null || !PresentationController.hasDrawerState()) {
            return
        }
        binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
    }

    /**
     * One listener serves the clear, addressContainer, saveFavourite and delete views, all of
     * which onViewCreated registers. They are told apart by comparing identity with the binding's
     * views.
     */
    override fun onClick(v: View?) {
        if (binding == null) {
            return
        }

        val view = v

        if (view == binding!!.clear) {
            // Emptying the field fires the text watcher, which disables save because the name is
            // now empty.
            binding!!.name.setText("")
        } else if (view == binding!!.addressContainer) {
            hideKeyboard()
            // The current category and id are read back and re-selected so the address picker
            // works on the same favourite. This throws if no favourite is selected.
            val currentCategory = AddressSelection.favourite!!.category
            val favouriteId = AddressSelection.favouriteId
            // POP_TO_TAG comes from the bundle built in showEditFavourite and is forwarded
            // unchanged. The !! throws if this screen was shown without that key.
            val popToTag = parameters.getString("POP_TO_TAG")!!
            AddressSelection.selectFavourite(currentCategory, favouriteId)
            PresentationController.showFragmentDefault(
                AddFavouriteAddressFragment(), "AddFavouriteAddressFragment",
                Bundle().apply {
                    putString("POP_TO_TAG", popToTag)
                    putBoolean("CLEAR_ON_BACK", false)
                }
            )
        } else if (view == binding!!.saveFavourite) {
            hideKeyboard()
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            // Only the name changes: the stored id, address and category are sent back as they
            // are. The result comes back through handleSaveFavourite tagged UpdateName.
            SaveFavourite.perform(
                AddressSelection.favouriteId,
                AppAddress(AddressSelection.favourite),
                AddressSelection.favourite!!.category,
                binding!!.name.text.toString(),
                SaveFavourite.Action.UpdateName
            )
        } else if (view == binding!!.delete) {
            hideKeyboard()

            // The callback shows progress and sends the delete by id. Its result comes back in
            // handleDeleteFavourite, which dismisses that progress.
            DialogConfig(
                title = R.string.favourite_remove,
                message = R.string.favourite_query_remove,
                confirmString = R.string.favourite_remove_yes,
                cancelString = R.string.favourite_remove_no,
                style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                callback = {
                    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                    DeleteFavourite.perform(AddressSelection.favouriteId)
                }
            )
        }
    }

    /**
     * Enter and reenter share one set with decelerating motion, while exit and return share a
     * mirror set with accelerating motion. Both sets use the same targets and a duration of 350.
     * The title and delete views slide from the top, save slides from the bottom, and the name and
     * address containers scale-fade.
     */
    override fun setupTransitions() {
        TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.favouriteEditTitle)
                addTarget(R.id.delete)
                duration = 350
                interpolator = DecelerateInterpolator()
            })
            addTransition(ScaleFadeTransition().apply {
                duration = 350
                addTarget(R.id.nameContainer)
                addTarget(R.id.addressContainer)
                interpolator = DecelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.saveFavourite)
                duration = 350
                interpolator = DecelerateInterpolator()
            })
        }.also {
            enterTransition = it
            reenterTransition = it
        }
        TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.favouriteEditTitle)
                addTarget(R.id.delete)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
            addTransition(ScaleFadeTransition().apply {
                duration = 350
                addTarget(R.id.nameContainer)
                addTarget(R.id.addressContainer)
                interpolator = AccelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.saveFavourite)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
        }.also {
            exitTransition = it
            returnTransition = it
        }
    }

    override fun getScreenName(): String = "EditFavouriteFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Insets are applied right away, because an InsetEvent may have arrived before the binding
        // existed.
        handleEventInset(null)
        // With no selected favourite, the form is left empty and no click listeners are
        // registered, but the action bar is still set below.
        AddressSelection.favourite?.let { favourite ->
            val title = when (favourite.category) {
                // Home and Work entries cannot be renamed, so the name field and save button are
                // hidden. Only other categories show them.
                FavouriteAddress.Category.Home -> {
                    binding!!.saveFavourite.visibility = View.GONE
                    binding!!.nameContainer.visibility = View.GONE
                    getString(R.string.edit_home_title)
                }

                FavouriteAddress.Category.Work -> {
                    binding!!.saveFavourite.visibility = View.GONE
                    binding!!.nameContainer.visibility = View.GONE
                    getString(R.string.edit_work_title)
                }

                else -> {
                    binding!!.saveFavourite.visibility = View.VISIBLE
                    binding!!.nameContainer.visibility = View.VISIBLE
                    getString(R.string.edit_favourite_title)
                }
            }
            binding!!.favouriteEditTitle.setText(title)
            binding!!.name.setText(favourite.name)
            // Each text change re-evaluates the save button: it is enabled only for a non-empty
            // name that differs from the stored one. For example, with a stored name of "Gym",
            // typing "Gym" disables save, while "Gym 2" enables it.
            binding!!.name.addTextChangedListener(object : TextWatcherAdapter() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // The stored name is read from AddressSelection.favourite!! on every
                    // keystroke, so this throws if the selection was cleared while the field is
                    // still receiving text.
                    binding!!.saveFavourite.isEnabled =
                        binding!!.name.text.toString().isNotEmpty() && binding!!.name.text.toString() != AddressSelection.favourite!!.name
                }
            })
            // Done hides the keyboard and consumes the action. Any other IME action is left to the
            // default handling.
            binding!!.name.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard()
                    true
                } else false
            }
            binding!!.clear.setOnClickListener(this)
            binding!!.address.setText(favourite.addressText)
            binding!!.addressContainer.setOnClickListener(this)
            val accentColor = SettingsController.accentColor
            binding!!.saveFavourite.setCardBackgroundColor(accentColor)
            binding!!.saveFavourite.isSelected = true
            // This applies the same rule as the watcher. The text was just set to favourite.name,
            // and the watcher was added after that, so save starts disabled until the name is
            // edited.
            binding!!.saveFavourite.isEnabled =
                binding!!.name.text.toString().isNotEmpty() && binding!!.name.text.toString() != favourite.name
            binding!!.saveFavourite.setOnClickListener(this)
            binding!!.delete.setOnClickListener(this)
        }
        ThreeFlags(false)
        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )
    }

    override fun onBackPressed() {
        // Acts only while visible, so a back press delivered to a hidden instance neither clears
        // the selection nor pops the back stack.
        if (isVisible) {
            hideKeyboard()
            AddressSelection.clear()
            PresentationController.popBackStack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.favourites_edit_screen, container, false) as android.widget.RelativeLayout
        // The binding is stored before the root is returned, because onViewCreated and the event
        // handlers reach the views only through it.
        return RouteCardBinding.bind(view).also { binding = it }.root
    }

    companion object {

        @JvmStatic
        fun showEditFavourite(
            favouriteId: Long,
            category: FavouriteAddress.Category,
            popToTag: String
        ) {
            // The favourite must be selected before the screen is shown, since onViewCreated reads
            // AddressSelection.favourite to fill in the form.
            AddressSelection.selectFavourite(category, favouriteId)
            PresentationController.showFragmentDefault(
                EditFavouriteFragment(), "EditFavouriteFragment",
                Bundle().apply {
                    putString("POP_TO_TAG", popToTag)
                }
            )
        }
    }

}
