/*
 * Lets the user choose the address for a favourite, either by typing a search or by tapping the
 * map-pin row, and then either saves it or moves on to naming it. Typed text goes from a
 * TextWatcher into a delayed Message on LocationSearchHandler, which calls AddressController
 * search. Results come back as bus events that feed AddressListAdapter. The shared
 * AddressSelection object holds the favourite being edited: show() seeds it, and
 * handleAddressConfirm reads it to pick an error alert, the naming screen or a SaveFavourite call,
 * after which handleSaveFavouriteResponse pops back to the tag given in the arguments.
 */
package app.ui.screens

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.core.ScaleFadeTransition
import app.background.AddressSelection
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.ResetSignal
import app.model.AutocompleteList
import app.model.PopularAddressList
import app.model.EVENT_HIGHLIGHT_STAGE
import app.model.ShowSignal
import app.model.TapSignal
import app.model.FavouriteAction
import app.rewards.AddressListAdapter
import app.ui.binding.AddAddressBinding
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress.Category
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons.Icon
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the click listener for the pin row and as a global layout listener, so the pin is
 * repositioned after every layout pass.
 */
class AddFavouriteAddressFragment : BaseBindingFragment<AddAddressBinding>(), View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	override fun getScreenName(): String = "AddFavouriteAddressFragment"

	private var addressAdapter: AddressListAdapter? = null
	/**
	 * Created in onCreate rather than with the view, so it outlives view recreation; its pending
	 * searches are dropped in onDestroyView.
	 */
	private var searchHandler : LocationSearchHandler? = null

	companion object {
		@JvmStatic
		fun show(category: Category?, favouriteId: Long?, popToTag: String, clearOnBack: Boolean) {
			AddressSelection.selectFavourite(category, favouriteId)
			PresentationController.instance.showFragment(
					AddFavouriteAddressFragment(),
					"AddFavouriteAddressFragment",
					Bundle().also {
						it.putString("POP_TO_TAG", popToTag)
						it.putBoolean("CLEAR_ON_BACK", clearOnBack)
					})
		}
	}

	/**
	 * Enter and exit mirror each other: the card slides from or to the top, the pin row from or to
	 * the bottom, and the list scales and fades, all over 350. Enter decelerates and exit
	 * accelerates, and reenter and return reuse the same sets.
	 */
	override fun setupTransitions() {
		enterTransition = TransitionSet().also { transitionSet ->
			transitionSet.addTransition(Slide(Gravity.TOP).also { slide ->
				slide.addTarget(R.id.addAddressCard)
				slide.duration = 350
				slide.interpolator = DecelerateInterpolator()
			})
			transitionSet.addTransition(Slide(Gravity.BOTTOM).also { slide ->
				slide.addTarget(R.id.locationPinLayout)
				slide.duration = 350
				slide.interpolator = DecelerateInterpolator()
			})
			transitionSet.addTransition(ScaleFadeTransition().also { transition ->
				transition.addTarget(R.id.addressRecyclerView)
				transition.duration = 350
				transition.interpolator = DecelerateInterpolator()
			})
		}
		reenterTransition = enterTransition
		exitTransition = TransitionSet().also { transitionSet ->
			transitionSet.addTransition(Slide(Gravity.TOP).also { slide ->
				slide.addTarget(R.id.addAddressCard)
				slide.duration = 350
				slide.interpolator = AccelerateInterpolator()
			})
			transitionSet.addTransition(Slide(Gravity.BOTTOM).also { slide ->
				slide.addTarget(R.id.locationPinLayout)
				slide.duration = 350
				slide.interpolator = AccelerateInterpolator()
			})
			transitionSet.addTransition(ScaleFadeTransition().also { transition ->
				transition.addTarget(R.id.addressRecyclerView)
				transition.duration = 350
				transition.interpolator = AccelerateInterpolator()
			})
		}
		returnTransition = exitTransition
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		binding!!.title.setText(R.string.favourite_find_address)
		binding!!.editAddress.setHint(R.string.empty)
	}

	override fun onClick(view: View) {
		if (binding != null) {
			if (view == binding!!.locationPinLayout) {
				hideKeyboard()
				// A new Custom favourite sends the picker back to this screen, so confirmation
				// runs here again; every other case passes the caller's tag through.
				if (AddressSelection.favourite == null && AddressSelection.category === Category.Custom) {
					PresentationController.instance.showFragment(
							FavouriteLocationPickerFragment(),
							"FavouriteLocationPickerFragment",
							Bundle().also {
								it.putString("POP_TO_TAG", "AddFavouriteAddressFragment")
							})
				} else {
					val popToTag = parameters.getString("POP_TO_TAG")!!
					PresentationController.instance.showFragment(
							FavouriteLocationPickerFragment(),
							"FavouriteLocationPickerFragment",
							Bundle().also {
								it.putString("POP_TO_TAG", popToTag)
							})
				}
			}
		}
	}

	class LocationSearchHandler : Handler() {
		override fun handleMessage(msg: Message) {
			// Only this message code triggers a search; a missing LOCATION_KEY is ignored, and the
			// stage is cast as nullable because the watcher stores null.
			if (msg.what == 324234) {
				val data = msg.data
				val location = data.getString("LOCATION_KEY")
				if (location != null) {
					AddressController.instance.search(location, data.getSerializable("STAGE_KEY") as BookingContent.StageType?)
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		this.searchHandler = LocationSearchHandler()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = AddAddressBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	override fun onDestroyView() {
		// Stops a delayed search from firing after the view is gone; the layout listener is
		// removed because onViewCreated registers it again on each new view.
		searchHandler!!.removeMessages(324234)
		binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
		super.onDestroyView()
	}

	override fun onGlobalLayout() {
		// Skips pin placement while the fragment is hidden or unbound.
		if (binding != null && isVisible) {
			updatePinPosition(binding!!.root, binding!!.locationPinLayout)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Applies the current drawer insets once, without waiting for an InsetEvent.
		handleEventInset(null)

		binding!!.locationPinLayout.visibility = View.VISIBLE

		val popToTag = parameters.getString("POP_TO_TAG")!!
		addressAdapter = AddressListAdapter(
				false, false, bookingController, popToTag)
		// The list is tied to no booking stage, matching the null stage sent with each search.
		addressAdapter!!.stageType = null

		binding!!.addressRecyclerView.layoutManager = LinearLayoutManager(context)
		binding!!.addressRecyclerView.adapter = addressAdapter
		// With no item animator, rebuilt lists swap rows without animating.
		binding!!.addressRecyclerView.itemAnimator = null
		binding!!.addressRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				// Any scroll state change, including settling to idle, hides the keyboard.
				hideKeyboard()
			}
		})

		addressAdapter!!.rebuildItems()

		binding!!.editAddress.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
			}

			override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
			}

			override fun afterTextChanged(editable: Editable) {
				val location = editable.toString()
				// Any non-empty text passes true to the adapter; clearing the field passes false.
				addressAdapter!!.setFavouritesOnly(location.isNotEmpty())
				searchHandler!!.removeMessages(324234)
				// Typing "ab" clears the results. "abc" schedules a search 1000 later, and typing
				// "abcd" within that time removes the "abc" message and schedules "abcd", so only
				// text left unchanged for the full delay is searched.
				if (location.length < 3) {
					addressAdapter!!.clearAddresses()
				} else {
					// The search is posted with a delay so that typing restarts it
					val newMessage = Message.obtain()
					newMessage.what = 324234
					val newData = Bundle()
					newData.putString("LOCATION_KEY", location)
					newData.putSerializable("STAGE_KEY", null)
					newMessage.data = newData
					searchHandler!!.sendMessageDelayed(newMessage, 1000)
				}
			}
		})
		// The search key only hides the keyboard, because the watcher already drives the search;
		// returning true consumes the action.
		binding!!.editAddress.setOnEditorActionListener { _: TextView?, i: Int, _: KeyEvent? ->
			if (i == EditorInfo.IME_ACTION_SEARCH) {
				hideKeyboard()
				true
			} else {
				false
			}
		}

		binding!!.pinText.setText(R.string.set_favourite_on_map)
		binding!!.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
		binding!!.locationPinLayout.setOnClickListener(this)
		binding!!.setOnMapIcon.setText(Icon.aci_set_on_map.formattedName)
		binding!!.mapCard.setCardBackgroundColor(SettingsController.themeColor())
		binding!!.pinText.setTextColor(SettingsController.themeColor())

		EVENT_SET_ACTION_BAR_TITLE(false)
		EVENT_HIGHLIGHT_STAGE(false)

		// Paired with the removal in onDestroyView.
		binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(this)

		// If AddressSelection already holds an address, for example after returning from the
		// picker, it is confirmed at once.
		handleAddressConfirm(null)
	}

	override fun onBackPressed() {
		if (isVisible) {
			hideKeyboard()
			// Clears the filter and results before leaving, and clears the shared selection only
			// when the caller asked for it.
			addressAdapter!!.setFavouritesOnly(false)
			addressAdapter!!.clearAddresses()
			if (parameters.getBoolean("CLEAR_ON_BACK")) {
				AddressSelection.clear()
			}
			// The back press does nothing while the fragment is not visible.
			PresentationController.instance.popBackStack()
		}
	}

	@Subscribe
	fun handleEventInset(event: InsetEvent?) {
		// The guard makes the !! on drawerState hold; without drawer state the padding is left as
		// it is.
		if (PresentationController.instance.hasDrawerState()) {
			val insets = PresentationController.drawerState!!
			binding!!.bookingContainer.setPadding(0, insets.systemWindowInsetTop, 0, 0)
		}
	}

	@Subscribe
	fun handleAddressConfirm(event: ResetSignal?) {
		hideKeyboard()
		// With no chosen address there is nothing to confirm, though the keyboard is still hidden.
		if (AddressSelection.address == null) return

		// An existing favourite near the chosen point blocks saving, and the selection is kept.
		if (AddressController.instance.findFavouriteNear(AddressSelection.address!!.latLng) != null) {
			AlertMessage(
					R.string.add_favourite_failed,
					R.string.add_favourite_failed_location,
					R.color.red,
					5000)
		} else if (AddressSelection.favourite == null && AddressSelection.category === Category.Custom) {
			// A new Custom favourite needs a name before it can be saved, so the naming screen
			// gets the caller's tag.
			val popToTag = parameters.getString("POP_TO_TAG")!!
			PresentationController.instance.showFragment(
					AddFavouriteNameFragment(),
					"AddFavouriteNameFragment",
					Bundle().also {
						it.putString("POP_TO_TAG", popToTag)
					})
		} else {
			// The progress view stays up until handleSaveFavouriteResponse dismisses it.
			EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

			// Editing keeps the favourite's own category and name and changes only its address.
			if (AddressSelection.favourite != null) {
				SaveFavourite.perform(
						AddressSelection.favouriteId,
						AddressSelection.address,
						AddressSelection.favourite!!.category,
						AddressSelection.favourite!!.name,
						SaveFavourite.Action.UpdateAddress)
			} else {
				// Custom cannot reach this branch, so Home gets the home string and every other
				// category gets the work string.
				SaveFavourite.perform(
						null,
						AddressSelection.address,
						AddressSelection.category,
						if (AddressSelection.category === Category.Home)
							getString(R.string.favourite_home)
						else
							getString(R.string.favourite_work),
						SaveFavourite.Action.Add)
			}
		}
	}

	@Subscribe
	fun handleRecentAddressesAvailable(event: ShowSignal?) {
		// The adapter is null until onViewCreated, so events that arrive earlier are ignored.
		if (addressAdapter != null) addressAdapter!!.rebuildItems()
	}

	@Subscribe
	fun handleRecentAddressesForLocationAvailable(event: TapSignal?) {
		if (addressAdapter != null) addressAdapter!!.rebuildItems()
	}

	@Subscribe
	fun handleGetAddressByQueryResponse(event: PopularAddressList) {
		// Popular results and autocomplete results are handed to the adapter separately.
		if (addressAdapter != null) addressAdapter!!.setPopularAddresses(event.addresses)
	}

	@Subscribe
	fun handleAutocompleteAddressAvailable(event: AutocompleteList) {
		if (addressAdapter != null) addressAdapter!!.setAutocompleteAddresses(event.addresses)
	}

	@Subscribe
	fun handleSaveFavouriteResponse(event: FavouriteAction) {
		EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
		// On success the list and the shared selection are reset and the stack pops to the
		// caller's tag, past the picker and naming screens; on failure an alert is shown and the
		// selection stays for a retry.
		if (event.isFavourite) {
			addressAdapter!!.setFavouritesOnly(false)
			addressAdapter!!.clearAddresses()
			AddressSelection.clear()
			val popToTag = parameters.getString("POP_TO_TAG")!!
			PresentationController.instance.popBackStackTo(popToTag)
		} else {
			AlertMessage(
					R.string.add_favourite_failed,
					R.string.add_favourite_failed_msg,
					R.color.red,
					5000)
		}
	}
}
