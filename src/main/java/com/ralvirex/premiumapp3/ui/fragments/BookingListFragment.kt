/*
 * Shows the user's bookings in a two-tab list with pull-to-refresh, an error view and an empty
 * placeholder for each tab. Refreshes go through BookingCache, and the results arrive as event-bus
 * signals. Their handlers set refreshPending and hasLoadError, copy the cache into the adapter
 * with updateList, and then redraw visibility with updateEmptyState. Changing tabs only redraws
 * visibility. updateEmptyState does nothing until the fragment is resumed, so the first full draw
 * happens in onResume.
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
import androidx.transition.TransitionSet
import app.background.BookingCache
import app.core.ScaleFadeTransition
import app.model.AppEventHolder
import app.model.BooleanFlag
import app.model.ResumeSignal
import app.model.StartSignal
import app.model.StopSignal
import app.model.SwipeSignal
import app.model.ThreeFlags
import app.model.InsetEvent
import app.rewards.BookingListAdapter
import app.ui.binding.TabbedListBinding
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.material.tabs.TabLayout
import lib.android.ui.util.TransitionUtils
import org.greenrobot.eventbus.Subscribe

class BookingListFragment : BaseBindingFragment<TabbedListBinding>(),
	TabLayout.OnTabSelectedListener {
	/**
	 * True from reload until a booking signal arrives; while it is true, updateEmptyState hides
	 * the list and the selected tab's placeholder.
	 */
	var refreshPending = false
	/**
	 * Set by the StopSignal handler and cleared only by the ResumeSignal handler; while it is set,
	 * updateEmptyState shows the error view on either tab.
	 */
	private var hasLoadError = false
	/**
	 * Created once per fragment instance in onViewCreated and reused when the view is rebuilt, so
	 * its lists outlive the binding.
	 */
	var adapter: BookingListAdapter? = null

	/**
	 * Saved as tabPosition across state loss; -1 means no tab has been chosen yet, which
	 * onViewCreated treats as tab 0.
	 */
	private var selectedTab = -1

	companion object {
		/**
		 * Index of the first tab; the second tab is compared below as the literal 1.
		 */
		const val TAB_UPCOMING = 0

		fun show() {
			PresentationController.instance.showFragment(
				BookingListFragment(),
				"BookingListFragment"
			)
		}
	}

	/**
	 * Enter and re-enter share one set, and exit and return share another: the header (topLayout)
	 * slides at the top while tabContents scale-fades, both over 350 ms, decelerating on the way
	 * in and accelerating on the way out.
	 */
	override fun setupTransitions() {
		val enter = TransitionSet()
		enter.addTransition(TransitionUtils.slideTransition(Gravity.TOP, R.id.topLayout).apply {
			setDuration(350)
			setInterpolator(DecelerateInterpolator())
		})
		enter.addTransition(ScaleFadeTransition().apply {
			setDuration(350)
			addTarget(R.id.tabContents)
			setInterpolator(DecelerateInterpolator())
		})

		enterTransition = enter
		reenterTransition = enter

		val exit = TransitionSet()
		exit.addTransition(TransitionUtils.slideTransition(Gravity.TOP, R.id.topLayout).apply {
			setDuration(350)
			setInterpolator(AccelerateInterpolator())
		})
		exit.addTransition(ScaleFadeTransition().apply {
			setDuration(350)
			addTarget(R.id.tabContents)
			setInterpolator(AccelerateInterpolator())
		})

		exitTransition = exit
		returnTransition = exit
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.booking_list_screen, container, false)
		_binding = TabbedListBinding.bind(view)
		return binding.root
	}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putInt("tabPosition", selectedTab)

		super.onSaveInstanceState(outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Applies the current top inset to the header now rather than waiting for the next
		// InsetEvent.
		handleEventInset(null)

		if (savedInstanceState != null) {
			selectedTab = savedInstanceState.getInt("tabPosition")
		}

		binding.tabManager.addOnTabSelectedListener(this)

		binding.refresher.setOnRefreshListener {
			reload(false)
		}

		binding.bookingListRecyclerView.apply {
			layoutManager = LinearLayoutManager(this@BookingListFragment.context)
		}
		// Keeps an adapter that already exists, with its lists, when the view is recreated; a
		// tapped booking opens with this screen's tag as the pop target.
		if (adapter == null) {
			adapter = BookingListAdapter(requireContext()) {
				PresentationController.instance.showBooking(
					it,
					"BookingListFragment"
				)
			}
		}
		binding.bookingListRecyclerView.adapter = adapter

		// The !! throws if the restored index has no tab. Selecting fires onTabSelected or
		// onTabReselected, but their updateEmptyState call returns early here because the fragment
		// is not resumed yet.
		val tabTest = binding.tabManager.getTabAt(if (selectedTab == -1) 0 else selectedTab)!!
		tabTest.select()
		ThreeFlags(false)
		EVENT_SET_ACTION_BAR_TITLE(
			navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
		)
		BooleanFlag(true)
	}

	/**
	 * Starts a forced cache refresh. Example: reload(true) on tab 1 hides the error view, sets
	 * refreshPending and shows the spinner, then updateEmptyState(-1) hides the list and the
	 * completed placeholder until a signal arrives. If hasLoadError is still set, the error view
	 * is shown again instead.
	 */
	fun reload(showRefreshing: Boolean) {
		binding.apply {
			bookingListEntriesError.visibility = View.GONE
			refreshPending = true
			if (showRefreshing) refresher.isRefreshing = true
		}

		BookingCache.refreshBookings(true)
		updateEmptyState(-1)
	}

	/**
	 * Stops the spinner so it is not left running while the screen is paused.
	 */
	override fun onPause() {
		binding.refresher.isRefreshing = false
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		if (binding.bookingListEntriesError.visibility != View.VISIBLE) { //Don't refresh while the error view is shown
			// Non-forced refresh, then an immediate redraw from whatever the cache holds, which
			// also clears refreshPending.
			BookingCache.refreshBookings(false)
			handleBookingListUpdated(null)
		}
	}

	/**
	 * Rebuilds both adapter lists from BookingCache.bookings and stops the spinner. Each booking
	 * whose isUpcoming() is true goes to pastBookings, and every other one goes to
	 * currentBookings. Visibility is left to updateEmptyState.
	 */
	fun updateList() {
		binding.refresher.isRefreshing = false

		adapter!!.apply {
			val source = BookingCache.bookings

			pastBookings.clear()
			currentBookings.clear()

			source.forEach {
				if (it.isUpcoming()) pastBookings.add(it) else currentBookings.add(it)
			}

			notifyDataSetChanged()
		}
	}

	/**
	 * [tabPosition] Position of the selected tab OR -1 for the current selected tab.
	 */
	fun updateEmptyState(tabPosition: Int) {
		// Views are only adjusted while the fragment is resumed; onResume redraws afterwards.
		if (!isResumed) return

		var position = tabPosition

		if (position == -1) {
			position = binding.tabManager.selectedTabPosition
		}

		adapter!!.apply {
			// Tab 1 shows currentBookings; any other position shows the other list.
			useCurrentList = position == 1 //currentBookings
			notifyDataSetChanged()
		}
		when {
			hasLoadError -> { //loading the booking list failed
				binding.bookingListEntriesError.visibility = View.VISIBLE
				binding.bookingListNoEntriesCompleted.visibility = View.GONE
				binding.bookingListNoEntriesUpcoming.visibility = View.GONE
				binding.bookingListRecyclerView.visibility = View.GONE
			}

			!refreshPending -> {
				binding.bookingListEntriesError.visibility = View.GONE

				adapter!!.apply {
					// Example: on tab 0 with an empty active list, the upcoming placeholder is
					// shown and the list is hidden. A position other than 0 or 1 leaves both
					// placeholders as they were.
					val shouldShowList = getActiveList().size != 0

					if (shouldShowList) {
						binding.bookingListNoEntriesUpcoming.visibility = View.GONE
						binding.bookingListNoEntriesCompleted.visibility = View.GONE
						binding.bookingListRecyclerView.visibility = View.VISIBLE
					} else {
						when (position) {
							TAB_UPCOMING -> {
								binding.bookingListNoEntriesUpcoming.visibility = View.VISIBLE
								binding.bookingListNoEntriesCompleted.visibility = View.GONE
							}

							1 -> { //currentBookings
								binding.bookingListNoEntriesCompleted.visibility = View.VISIBLE
								binding.bookingListNoEntriesUpcoming.visibility = View.GONE
							}
						}

						binding.bookingListRecyclerView.visibility = View.GONE
					}
				}
			}

			else -> { //still refreshing
				binding.bookingListEntriesError.visibility = View.GONE
				binding.bookingListRecyclerView.visibility = View.GONE

				when (position) {
					TAB_UPCOMING -> {
						binding.bookingListNoEntriesUpcoming.visibility = View.GONE
					}

					1 -> { //currentBookings
						binding.bookingListNoEntriesCompleted.visibility = View.GONE
					}
				}
			}
		}
	}

	/**
	 * Redraws for the new tab unless the error view is up; that view stays until a reload or a
	 * successful response.
	 */
	override fun onTabSelected(tab: TabLayout.Tab) {
		selectedTab = tab.position
		if (binding.bookingListEntriesError.visibility != View.VISIBLE) updateEmptyState(selectedTab)
	}

	override fun onTabUnselected(tab: TabLayout.Tab) {}

	/**
	 * A reselect redraws the same way, which also covers the select() call in onViewCreated when
	 * the restored tab is already selected.
	 */
	override fun onTabReselected(tab: TabLayout.Tab) {
		selectedTab = tab.position
		if (binding.bookingListEntriesError.visibility != View.VISIBLE) updateEmptyState(selectedTab)
	}

	//////// Event handlers!

	@Subscribe
	fun handleBookingListUpdated(bookingListUpdated: SwipeSignal?) {
		// The cache changed: copies it in and redraws, leaving hasLoadError as it is.
		refreshPending = false
		updateList()
		updateEmptyState(-1)
	}

	@Subscribe
	fun handleBookingListResponse(bookingListResponse: ResumeSignal) {
		// Successful load: clears both flags before redrawing, so the list or a placeholder can
		// replace the error view.
		refreshPending = false
		hasLoadError = false
		updateList()
		updateEmptyState(-1)
	}

	@Subscribe
	fun handleBookingListResponse(bookingListResponse: StopSignal) {
		// Failed load: the adapter lists are left untouched and the error view is shown.
		refreshPending = false
		hasLoadError = true
		binding.refresher.isRefreshing = false
		updateEmptyState(-1)
	}

	@Subscribe
	fun handleBookingCancellation(bookingCancelledOrModified: StartSignal) {
		// A StartSignal forces a reload with the spinner shown.
		reload(true)
	}

	@Subscribe
	fun handleUserEventMessage(eventUiUserEventMessage: AppEventHolder) {
		// These four response types force a reload with the spinner; any other event only stops
		// the spinner.
		when (eventUiUserEventMessage.event.eventType) {
			AppEventType.BOOK_TAXI_RESPONSE,
			AppEventType.SET_SERVER_COMPANY_RESPONSE,
			AppEventType.REFRESH_CANCEL_RESPONSE,
			AppEventType.USERUPDATEBOOKINGRESP -> {
				reload(true)
			}

			else -> binding.refresher.isRefreshing = false
		}
	}

	@Subscribe
	fun handleEventInset(inset: InsetEvent?) {
		// Skips events that arrive while no view is bound; the header is padded only at the top,
		// by the drawer state's system-window inset.
		if (_binding != null && PresentationController.instance.hasDrawerState()) {
			binding.header.setPadding(
				0,
				PresentationController.drawerState!!.systemWindowInsetTop,
				0,
				0
			)
		}
	}

	override fun getScreenName() = BookingListFragment::class.java.simpleName

	override fun onBackPressed() {
		// Only acts while visible, so a hidden instance does not pop the stack.
		if (isVisible) PresentationController.instance.popToHomeFragment()
	}
}
