/*
 * Lets a user rate a cached booking from one to five stars, pick feedback chips that depend on the
 * star count, and optionally type a message. onCreate looks up the booking, onCreateView sets the
 * binding, and onViewCreated wires the listeners and calls setRating with the saved or stored
 * rating. Each star tap clears the chip cloud and calls setRating, which rebuilds the chips, texts
 * and star alphas. Confirm joins the selected chips and message into one string for
 * RateJourney.perform, and handleRatingResponse, an EventBus subscriber, re-enables the button and
 * reacts to the outcome.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.airbnb.lottie.LottieAnimationView
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.RateJourney
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import app.core.chips.ChipListener
import app.ui.binding.ChipSelectorBinding
import app.background.BookingCache
import app.model.AlertMessage
import app.model.DialogConfig
import app.model.EnabledFlag
import app.model.InsetEvent
import app.model.ThreeFlags
import app.ui.screens.BaseBindingFragment
import org.greenrobot.eventbus.Subscribe

class RateBookingFragment : BaseBindingFragment<ChipSelectorBinding>(), View.OnClickListener {

    /**
     * Bundle keys for the booking id argument and the saved star rating; NO_RATING (0) is the
     * rating that hides every detail view.
     */
    companion object {
        private const val BOOKING_ID = "BOOKING_ID"
        private const val RATING = "RATING"
        private const val NO_RATING = 0

        @JvmStatic
        fun showForBooking(bookingId: Int) {
            val bundle = Bundle()
            bundle.putInt(BOOKING_ID, bookingId)
            PresentationController.instance.showFragmentDefault(
                RateBookingFragment(),
                "RateBookingFragment",
                bundle
            )
        }
    }


    //Private variables
    private var booking: BookingContent? = null
    private var starRating: Int = 0
    /**
     * Stays -1 until onCreate reads the argument; onClick sends this value with the rating.
     */
    private var bookingId = -1

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        bookingId = args().getInt(BOOKING_ID)
        // The booking may be null here, but onViewCreated dereferences it when there is no saved
        // state, so the cache must hold this id by then.
        booking = BookingCache.findBooking(bookingId)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.rate_booking, container, false)

        // Every later binding!! relies on this assignment, so those methods must run only after
        // onCreateView.
        binding = ChipSelectorBinding.bind(rootView)
        return binding!!.root
    }

    override fun onSaveInstanceState(outstate: Bundle) {
        super.onSaveInstanceState(outstate)
        // Restored in onViewCreated in preference to the booking's stored rating.
        outstate.putInt(RATING, starRating)
    }



    /**
     * Header views slide from the top and the confirm button from the bottom over 350 ms,
     * decelerating on entry and accelerating on exit.
     */
    override fun setupTransitions() {
        TransitionSet().also { transitions ->

            //Enter transition
            transitions.addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtRatingTitleText)
                addTarget(R.id.bookingRating)
                addTarget(R.id.ratingNameTxt)
                addTarget(R.id.ratingDescriptionTxt)
                addTarget(R.id.chipCloudContainer)
                setDuration(350)
                setInterpolator(DecelerateInterpolator())
            }).apply {
                addTransition(Slide(Gravity.BOTTOM).apply {
                    addTarget(R.id.confirm)
                    setDuration(350)
                    setInterpolator(DecelerateInterpolator())
                })

                // The same set serves both first entry and re-entry.
                enterTransition = (this)
                reenterTransition = (this)
            }
        }

        TransitionSet().also { transitions ->

            //Exit Transition
            transitions.addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtRatingTitleText)
                addTarget(R.id.bookingRating)
                addTarget(R.id.ratingNameTxt)
                addTarget(R.id.ratingDescriptionTxt)
                addTarget(R.id.chipCloudContainer)
                setDuration(350)
                setInterpolator(AccelerateInterpolator())
            }).apply {
                addTransition(Slide(Gravity.BOTTOM).apply {
                    addTarget(R.id.confirm)
                    setDuration(350)
                    setInterpolator(AccelerateInterpolator())
                })

                exitTransition = (this)
                returnTransition = (this)

            }
        }
    }

    /**
     * Maps rating 1..5 to option index 0..4, so it may only be called while starRating is at least
     * 1; setRating calls it only in its non-zero branch.
     */
    private fun getChipsForRating(): Array<String>? {
        return SettingsController.instance.ratingOptions[starRating - 1].chips
    }

    /**
     * Does not clear the chip cloud itself; onClick removes the old chips first, and the first
     * call from onViewCreated starts with an empty cloud.
     */
    private fun setRating(newRating: Int) {
        starRating = newRating


        if (newRating == NO_RATING) {

            binding!!.ratingNameTxt.visibility = View.INVISIBLE
            binding!!.ratingDescriptionTxt.visibility = View.INVISIBLE
            binding!!.chipCloud.visibility = View.INVISIBLE
            binding!!.messageCard.visibility = View.INVISIBLE
            binding!!.confirmBtn.visibility = View.INVISIBLE
        } else {

            binding!!.ratingNameTxt.visibility = View.VISIBLE
            binding!!.ratingDescriptionTxt.visibility = View.VISIBLE
            // With no chips for this rating the cloud is removed from layout and the message card
            // is always shown.
            if (getChipsForRating().isNullOrEmpty()) {
                binding!!.chipCloud.visibility = View.GONE
                binding!!.messageCard.visibility = View.VISIBLE
            } else {
                binding!!.chipCloud.visibility = View.VISIBLE

                getChipsForRating()?.let {
                    if (binding!!.chipCloud.isChipSelected(it.size)) {
                        binding!!.messageCard.visibility = View.INVISIBLE
                    }
                }

                // A five-star rating gets its own selected and unselected chip colours; ratings 1
                // to 4 share one pair.
                if (newRating == 5) {
                    val s = ContextCompat.getColor(requireContext(), R.color.chip_5_selected_color)
                    val u =
                        ContextCompat.getColor(requireContext(), R.color.chip_5_deselected_color)
                    binding!!.chipCloud.setSelectedColor(s)
                    binding!!.chipCloud.setUnselectedColor(u)
                } else {
                    val s = ContextCompat.getColor(requireContext(), R.color.chip_selected_color)
                    val u = ContextCompat.getColor(requireContext(), R.color.chip_deselected_color)
                    binding!!.chipCloud.setSelectedColor(s)
                    binding!!.chipCloud.setUnselectedColor(u)
                }
                getChipsForRating()?.forEach {
                    binding!!.chipCloud.addChip(it, false)
                }
                // The "other" chip comes after the configured chips
                binding!!.chipCloud.addChip(
                    getString(R.string.rating_other),
                    binding!!.messageCard.visibility == View.VISIBLE
                )
            }
                // The confirm button appears for any non-zero rating, whether or not chips exist.
                binding!!.confirmBtn.visibility = View.VISIBLE
            // Rating 3, for example, reads title and subtitle from ratingOptions[2].
            SettingsController.instance.ratingOptions.also { ratingOptions ->
                binding!!.ratingNameTxt.text = ratingOptions[starRating - 1].title
                binding!!.ratingDescriptionTxt.text = ratingOptions[starRating - 1].subtitle
            }
        }

        val starAnimations: List<LottieAnimationView> = listOf(
            binding!!.star1,
            binding!!.star2,
            binding!!.star3,
            binding!!.star4,
            binding!!.star5
        )

        // For newRating 3, star3 goes to full alpha and plays while the others are dimmed to 0.5;
        // with NO_RATING no index matches, so all five dim.
        for (i: Int in 0 until 5) {
            val starAnimation = starAnimations[i]
            if (i == newRating - 1) {
                starAnimation.setAlpha(1.0f)
                starAnimation.playAnimation()
            } else {
                // Only lowers alpha, so a star already at or below 0.5 keeps its value.
                if (starAnimation.getAlpha() > 0.5f) {
                    starAnimation.setAlpha(0.5f)
                }
            }
        }
    }

    /**
     * Also called directly with null from onViewCreated; the event itself is not read, only the
     * shared drawer state, and nothing changes until that state exists.
     */
    @Subscribe
    fun handleEventInset(q: InsetEvent?) {
        // Pad the top of the screen by the top window inset
        if (binding != null &&
            PresentationController.instance.hasDrawerState()){
            val state = PresentationController.drawerState
            binding!!.rateBookingScreen.setPadding(0, state!!.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onBackPressed() {

        // Guarded so a hidden fragment does not pop the back stack; prepareForExit runs before the
        // pop.
        if (isVisible) {
            super.prepareForExit()
            PresentationController.instance.popBackStack()
        }
    }

    @Subscribe
    fun handleRatingResponse(bookingRatingResponse: EnabledFlag) {

        // Re-enables the button that onClick disabled while the request was pending, for success
        // and failure alike.
        binding!!.confirmBtn.isEnabled = true
        if (bookingRatingResponse.enabled) {

            // Writing the rating into the cached booking means reopening this screen without saved
            // state starts at the submitted rating.
            booking?.vendorRating = starRating

            // On success the dialog's callback is onBackPressed, so confirming it closes this
            // screen.
            DialogConfig(
                title = R.string.thank_you_feedback,
                message = R.string.thank_you_feedback_message,
                style = CustomMessageDialogFragment.DialogStyle.ONE_ICON,
                purpose = CustomMessageDialogFragment.DialogPurpose.CONFIRM,
                callback = { onBackPressed() }
            )
        } else
            AlertMessage(
                R.string.rating_failed,
                R.string.rating_failed_message,
                R.color.red,
                5000
            )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        handleEventInset(null)

        // The confirm button takes the configured accent colour and starts enabled.
        binding!!.confirmBtn.setCardBackgroundColor(SettingsController.instance.accentColor)
        binding!!.confirmBtn.isSelected = true
        binding!!.confirmBtn.isEnabled = true
        binding!!.confirmBtn.setOnClickListener(this)

        binding!!.star1.setOnClickListener(this)
        binding!!.star2.setOnClickListener(this)
        binding!!.star3.setOnClickListener(this)
        binding!!.star4.setOnClickListener(this)
        binding!!.star5.setOnClickListener(this)

        // Index equal to the chip count is the "other" chip appended after the configured ones;
        // toggling it shows or hides the message card.
        binding!!.chipCloud.setChipListener(object : ChipListener {
            override fun chipSelected(index: Int) {
                if (getChipsForRating() != null && index == getChipsForRating()!!.size) {
                    binding!!.messageCard.visibility = View.VISIBLE
                }
            }
            override fun chipDeselected(index: Int) {
                if (getChipsForRating() != null && index == getChipsForRating()!!.size) {
                    binding!!.messageCard.visibility = View.INVISIBLE
                }
            }
        })

        // A rotation after choosing 4 stars restores 4 from the saved state instead of the
        // booking's stored vendorRating.
        val rating = if (savedInstanceState != null)
            savedInstanceState.getInt(RATING, 0)
        else
            booking!!.vendorRating

        setRating(rating)

        // Switches the action bar to back navigation for this screen.
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }



    override fun getScreenName(): String = "RateBookingFragment"


    override fun onClick(view: View) {

        // Clicks arriving after the view is destroyed are ignored.
        if (binding != null) {
            if (view == binding!!.confirmBtn) {
                // Disabled to block repeat submissions until handleRatingResponse runs.
                binding!!.confirmBtn.isEnabled = false

                val bookingId = bookingId
                val starRating = starRating
                val builder = StringBuilder()
                // Selected chip labels are joined with ", ", in chip order.
                if (getChipsForRating().isNullOrEmpty().not()) {
                    for (i in 0 until getChipsForRating()!!.size) {
                        if (binding!!.chipCloud.isChipSelected(i)) {
                            val chip: String = getChipsForRating()!![i]
                            if (builder.isNotEmpty())
                                builder.append(", ");
                            builder.append(chip);
                        }
                    }
                }

                // Include the typed message when there are no chips or the "other" chip is selected
                if (getChipsForRating().isNullOrEmpty() || binding!!.chipCloud.isChipSelected(
                        getChipsForRating()!!.size
                    )
                ) {
                    // An empty message adds nothing. With chips "Late" and "Rude" selected, plus
                    // "other" and the text "Dirty car", the result is "Late, Rude, Dirty car".
                    if (binding!!.messageTxt.text.toString().isNotEmpty()) {
                        if (builder.isNotEmpty()) builder.append(", ")
                        builder.append(binding!!.messageTxt.text)
                    }
                }

                val feedbackText = builder.toString()
                // Sends the booking id, rating and joined feedback; the result arrives as an
                // EnabledFlag event.
                RateJourney.perform(bookingId, starRating, feedbackText)
            } else if (view == binding!!.star1) {
                // Tapping the current star does nothing, which keeps its chip selections; any
                // other star clears the cloud so setRating does not add the chips twice.
                if (starRating != 1) {
                    binding!!.chipCloud.removeAllViews()
                    setRating(1)
                }
            } else if (view == binding!!.star2) {
                if (starRating != 2) {
                    binding!!.chipCloud.removeAllViews()
                    setRating(2)
                }
            } else if (view == binding!!.star3) {
                if (starRating != 3) {
                    binding!!.chipCloud.removeAllViews()
                    setRating(3)
                }
            } else if (view == binding!!.star4) {
                if (starRating != 4) {
                    binding!!.chipCloud.removeAllViews()
                    setRating(4)
                }
            } else if (view == binding!!.star5) {
                if (starRating != 5) {
                    binding!!.chipCloud.removeAllViews()
                    setRating(5)
                }
            }

        }
    }
}
