/*
 * Screen that asks for a name for a favourite address and saves it. Tapping the card validates the
 * trimmed name and the address held in AddressSelection, shows a progress indicator and starts a
 * save as a custom favourite. The result arrives as a FavouriteAction event, which dismisses the
 * progress indicator. On success it clears the selection and pops back to a tag from the screen
 * parameters; on failure it shows an alert.
 */
package app.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.background.AddressSelection
import app.model.AlertMessage
import app.model.FavouriteAction
import app.model.InsetEvent
import app.model.ThreeFlags
import app.ui.binding.CardEditRowBinding
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress.Category
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class AddFavouriteNameFragment : BaseBindingFragment<CardEditRowBinding>(), View.OnClickListener {

    override fun getScreenName(): String = "AddFavouriteNameFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardEditRowBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called with null to apply the current top inset at once. Later InsetEvent deliveries run
        // the same method through the subscriber.
        handleEventInset(null)
        binding!!.label.setText(R.string.favourite_name_title)
        binding!!.card.setCardBackgroundColor(SettingsController.getButtonColour())
        binding!!.card.isSelected = true
        binding!!.card.setOnClickListener(this)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    override fun onClick(view: View) {
        val binding = binding ?: return
        if (view == binding.card) {
            val name = binding.input.text.trim()
            // Both a non-blank name and a selected address are required. If either is missing, the
            // input is marked with an error and no save starts.
            if (name.isEmpty() || AddressSelection.address == null) {
                binding.input.setError("")
                return
            }
            hideKeyboard()
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            SaveFavourite.perform(null, AddressSelection.address, Category.Custom, name, SaveFavourite.Action.Add)
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleSaveFavouriteResponse(event: FavouriteAction) {
        // Only Add results are handled; other actions leave the progress indicator as it is.
        if (event.action != SaveFavourite.Action.Add) return
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (event.isFavourite) {
            AddressSelection.clear()
            // The POP_TO_TAG parameter must be present, or the !! throws a NullPointerException.
            PresentationController.popBackStackTo(parameters.getString("POP_TO_TAG")!!)
        } else {
            AlertMessage(
                R.string.add_favourite_failed,
                R.string.add_favourite_failed_msg,
                R.color.red,
                5000)
        }
    }
}
