package app.ui.screens

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import app.core.CompositeTransition
import app.model.VehicleImageLoaded
import app.model.ClosedSignal
import app.ui.binding.TripDetailsBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.TranslatedSettings
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import androidx.transition.Fade
import extensions.time.formatDateWithYear
import extensions.time.formatTime

/**
 * Shows the details of the selected vehicle together with the current quote and pick-up time.
 */
class VehicleDetailsFragment : BaseBindingFragment<TripDetailsBinding>() {
    /**
     * Assigned in onViewCreated. handleBitmapLoaded reads it, so an event delivered before that
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var vehicle: TranslatedSettings.VehicleSpecifications

    override fun setupTransitions() {
        sharedElementEnterTransition = CompositeTransition()
        sharedElementReturnTransition = CompositeTransition()

        enterTransition = Fade().apply {
            setDuration(350L)
            setInterpolator(DecelerateInterpolator())
        }
        // Re-entering reuses the same decelerating fade, and exiting reuses the accelerating
        // return fade, so both directions use 350 ms.
        reenterTransition = enterTransition

        returnTransition = Fade().apply {
            setDuration(350L)
            setInterpolator(AccelerateInterpolator())
        }
        exitTransition = returnTransition
    }

    @Suppress("unused")
    @org.greenrobot.eventbus.Subscribe
    fun handleBitmapLoaded(bitmapLoaded: VehicleImageLoaded) {
        val index = bitmapLoaded.value
        // Image events for other vehicles' positions are ignored. A null bitmap leaves the loader
        // showing.
        if (vehicle.position == index) {
            val bitmap = ImageController.getVehicleImage(index)
            if (bitmap != null) {
                binding.carImage.setImageBitmap(bitmap)
                binding.carImage.visibility = VISIBLE
                binding.carImageLoader.visibility = GONE
            }
        }
    }

    @Suppress("unused")
    @org.greenrobot.eventbus.Subscribe
    fun handleBookingUpdate(signal: ClosedSignal?) {
        // This holds the booking's currency and is passed as the currency argument to the
        // formatters below.
        val streetName = bookingController.currency
        val price = bookingController.price
        val quoteState = bookingController.quoteState
        val fixedPrice = bookingController.fixedPrice

        // Update the "fixed price info" text
        binding.vehicleInfo.text =
            if (fixedPrice) SettingsController.settings.translatedSettings.fixedPriceInfo
            else SettingsController.settings.translatedSettings.estimatedPriceInfo

        val paymentMethod = bookingController.paymentMethod
        val isPaymentMethodAllowed =
            SettingsController.isPaymentMethodAllowed(paymentMethod.paymentMethodType)

        // Whether a requote is needed
        val needsRequote = bookingController.needsRequote

        // Loyalty balance taken off the shown price
        val loyaltyBalance = LoyaltyController.balance

        // Set the price text as appropriate
        binding.let { binding ->
            binding.quoteText.clearAnimation()

            // A disallowed payment method overrides every quote state, including CALCULATING.
            if (!isPaymentMethodAllowed) {
                // Not allowed the selected payment method!
                binding.quoteText.visibility = VISIBLE
                binding.quoteTextLoader.visibility = GONE

                binding.quoteText.text = getString(R.string.quote_not_applicable)
            } else if (quoteState == null) {
                // No quote state
                binding.quoteText.visibility = VISIBLE
                binding.quoteTextLoader.visibility = GONE

                binding.quoteText.text = ""
            } else when (quoteState) {
                BookingController.QuoteState.GOOD -> {
                    binding.quoteText.visibility = VISIBLE
                    binding.quoteTextLoader.visibility = GONE

                    if (needsRequote) {
                        // A hidden price is shown as a single figure, the same as a fixed price.
                        if (fixedPrice || SettingsController.isPriceHidden()) {
                            // No price range being shown for this customer!
                            val p = (price - loyaltyBalance).coerceAtLeast(0.0)
                            binding.quoteText.text = Utility.formatCurrency(streetName, p)
                        } else {
                            // This customer is being shown a price range.
                            // Take off the loyalty balance presently on this account
                            val prices = SettingsController.splitPrice(price)
                            // Each end of the range is reduced separately, e.g. range 10–14 with
                            // balance 12 becomes 0–2.
                            prices[0] = (prices[0] - loyaltyBalance).coerceAtLeast(0.0)
                            prices[1] = (prices[1] - loyaltyBalance).coerceAtLeast(0.0)

                            val formattedPrices = SettingsController.formatPriceRange(streetName, prices)
                            // Both ends give "low - high", only the first gives a single price,
                            // and anything else clears the text.
                            if (formattedPrices[0].isNotEmpty() && formattedPrices[1].isNotEmpty()) {
                                // A range
                                binding.quoteText.text =
                                    String.format("%s - %s", formattedPrices[0], formattedPrices[1])
                            } else if (formattedPrices[0].isNotEmpty()) {
                                // A fixed price
                                binding.quoteText.text = formattedPrices[0]
                            } else {
                                // No price to display
                                binding.quoteText.text = ""
                            }
                        }
                    } else if (fixedPrice || SettingsController.isPriceHidden()) {
                        // No price range being shown for this customer!
                        binding.quoteText.text = Utility.formatCurrency(streetName, price)
                    } else {
                        // This customer is being shown a price range.
                        val prices = SettingsController.splitPrice(price)
                        val formattedPrices = SettingsController.formatPriceRange(streetName, prices)
                        if (formattedPrices[0].isNotEmpty() && formattedPrices[1].isNotEmpty()) {
                            // A range
                            binding.quoteText.text =
                                String.format("%s - %s", formattedPrices[0], formattedPrices[1])
                        } else if (formattedPrices[0].isNotEmpty()) {
                            // A fixed price
                            binding.quoteText.text = formattedPrices[0]
                        } else {
                            // No price to display
                            binding.quoteText.text = ""
                        }
                    }
                }
                // The text is hidden but not cleared, so it still holds the previous quote when it
                // becomes visible again.
                BookingController.QuoteState.CALCULATING -> {
                    binding.quoteText.visibility = GONE
                    binding.quoteTextLoader.visibility = VISIBLE
                }
                BookingController.QuoteState.INVALID -> {
                    binding.quoteText.visibility = VISIBLE
                    binding.quoteTextLoader.visibility = GONE

                    binding.quoteText.text = ""
                }
                else -> {
                    binding.quoteText.visibility = VISIBLE
                    binding.quoteTextLoader.visibility = GONE

                    binding.quoteText.text = ""
                }
            }
        }

        val promotionDiscount = bookingController.promotionDiscount
        // This is read again so that, on a requote, the struck-through original shows the price
        // before the loyalty balance was taken off.
        val originalNeedsQuote = bookingController.needsRequote

        // Set the original quote price as appropriate
        binding.let { binding ->
            if (isPaymentMethodAllowed
                && quoteState === BookingController.QuoteState.GOOD && (promotionDiscount > 0 || originalNeedsQuote)
            ) {
                // The original is price plus discount, e.g. 18 + 4 shows 22 struck through beside
                // 18.
                if (promotionDiscount > 0) {
                    // There's a promotion discount, so present the original price
                    // This may be a fixed price, or a price range
                    val originalPrice = price + promotionDiscount
                    if (fixedPrice || SettingsController.isPriceHidden()) {
                        // Just one price. No need to produce a price range
                        binding.originalQuoteText.text = Utility.formatCurrency(streetName, originalPrice)
                        binding.originalQuoteText.visibility = VISIBLE
                    } else {
                        // a price range, so get the two values
                        val prices = SettingsController.formatPriceRange(streetName, SettingsController.splitPrice(originalPrice))
                        // This is hidden only when both ends are empty. If just the second is
                        // empty, the first is shown alone.
                        if (prices[0].isEmpty() && prices[1].isEmpty()) {
                            // No price to show
                            binding.originalQuoteText.text = ""
                            binding.originalQuoteText.visibility = GONE
                            // Leaving here skips the default reset below, which would also hide
                            // the view.
                            return@let
                        }

                        // Show the price details
                        val text = if (prices[1].isEmpty()) prices[0] else prices[0] + " - " + prices[1]
                        binding.originalQuoteText.text = text
                        binding.originalQuoteText.visibility = VISIBLE
                    }
                } else if (originalNeedsQuote) {
                    // Not a discounted booking, but we need to requote. Show the price without the loyalty balance.
                    if (fixedPrice || SettingsController.isPriceHidden()) {
                        // Fixed price or single price being shown.
                        binding.originalQuoteText.text = Utility.formatCurrency(streetName, price)
                        binding.originalQuoteText.visibility = VISIBLE
                    } else {
                        val prices = SettingsController.formatPriceRange(streetName, SettingsController.splitPrice(price))
                        if (prices[0].isNotEmpty() && prices[1].isNotEmpty()) {
                            // A price range being shown
                            binding.originalQuoteText.text = String.format("%s - %s", prices[0], prices[1])
                            binding.originalQuoteText.visibility = VISIBLE
                        } else if (prices[0].isNotEmpty()) {
                            // A single price is being shown
                            binding.originalQuoteText.text = prices[0]
                            binding.originalQuoteText.visibility = VISIBLE
                        } else {
                            // No price to show
                            binding.originalQuoteText.text = ""
                            binding.originalQuoteText.visibility = GONE
                        }
                    }
                }
                // Every branch above sets the text and visibility itself, so the fallback reset
                // must not run.
                return@let
            }

            // Otherwise no original quote is shown
            binding.originalQuoteText.text = ""
            binding.originalQuoteText.visibility = GONE
        }

        // Get the booking's relevant details from the booking controller
        val eta = bookingController.eta // in mins
        val duration = bookingController.routeDuration // in mins
        var pickUpTime = bookingController.pickupTimeCopy

        // Without an ETA the pick-up text is hidden
        if (eta != null) {
            val nowDate = Calendar.getInstance()
            val pickupDate: Calendar
            if (pickUpTime == null) {
                // No pre-booking set. So set pickup time relative to the "eta" minutes from now
                pickupDate = Calendar.getInstance()
                // Without a pre-booking, the pick-up is the current time plus the ETA in minutes.
                pickupDate.add(Calendar.MINUTE, eta.toInt())
            } else {
                // The clone keeps later use of pickupDate from sharing the booking's Calendar.
                pickupDate = pickUpTime.clone() as Calendar
            }

            // A date is only shown when the pick-up is after today
            val pickupDay = pickupDate[Calendar.DAY_OF_MONTH]
            val pickupMonth = pickupDate[Calendar.MONTH]
            val pickupYear = pickupDate[Calendar.YEAR]
            val nowDay = nowDate[Calendar.DAY_OF_MONTH]
            val nowMonth = nowDate[Calendar.MONTH]
            val nowYear = nowDate[Calendar.YEAR]
            // The fields are compared independently, so 1 Feb against now 20 Jan still counts as
            // later because the month is greater.
            val datePrefix: String? = if (pickupDay > nowDay || pickupMonth > nowMonth || pickupYear > nowYear) {
                // The pick-up is on a later day, so show its date
                if (pickupDate[Calendar.YEAR] == nowDate[Calendar.YEAR]) {
                    // Same year. Don't add the year into the day suffix
                    val format = SimpleDateFormat("d MMMM", Locale.getDefault())
                    val tmz = bookingController.timeZone
                    // With no booking time zone, the formatter keeps the device default zone.
                    if (tmz != null)
                        format.timeZone = tmz
                    format.format(pickupDate.time)
                } else {
                    // Different year, so the date includes the year
                    formatDateWithYear(pickupDate, bookingController.timeZone)
                }
            } else {
                null
            }

            // Show the pick-up time
            val pickupText = formatTime(pickupDate, bookingController.timeZone)
            var arrivalText: String? = null
            // A negative duration is treated as unknown, and the arrival time is then omitted.
            if (duration != null && duration > -1) {
                val arrivalDate: Calendar
                if (pickUpTime == null) {
                    // Not a pre-booking. Just add it on now!
                    arrivalDate = Calendar.getInstance()
                    // Arrival is now plus ETA plus duration, e.g. ETA 7 and duration 25 give 32
                    // minutes from now.
                    arrivalDate.add(Calendar.MINUTE, (eta + duration).toInt())
                } else {
                    // A pre-booking. Calculate the arrival time from pick-up
                    arrivalDate = pickUpTime.clone() as Calendar
                    // For a pre-booking, arrival counts from the booked pick-up and the ETA is not
                    // added.
                    arrivalDate.add(Calendar.MINUTE, duration.toInt())
                }
                arrivalText = formatTime(arrivalDate, bookingController.timeZone)
            }
            binding.pickupText.visibility = VISIBLE
            // There are four variants, with or without arrival and with or without a date prefix.
            val text: String = if (arrivalText != null) {
                // Show the pick-up and arrival times
                if (datePrefix != null) getString(R.string.pick_up_and_arrive_by_colon_date, datePrefix, pickupText, arrivalText)
                else getString(R.string.pick_up_and_arrive_by_colon, pickupText, arrivalText)
            } else {
                if (datePrefix != null) getString(R.string.pick_up_in_colon_date, datePrefix, pickupText)
                else getString(R.string.pick_up_in_colon, pickupText)
            }
            binding.pickupText.text = text
        } else {
            // Without an ETA no pick-up text is shown at all.
            binding.pickupText.visibility = GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached here, since the fragment manager adds it to the container.
        val view = inflater.inflate(R.layout.vehicle_details_fragment, container, false)
        val binding = TripDetailsBinding.bind(view)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This throws if no specification matches the booking's vehicle id.
        vehicle = SettingsController.getVehicleSpecifications(bookingController.vehicleSpecificationId)!!

        binding.let { binding ->
            binding.carImage.transitionName = requireArguments().getString("PARAM_TRANSITION_NAME", null)
            binding.carTypeText.text = vehicle.name

            binding.passengerIcon.text = RalvirexIcons.Icon.aci_passengers.formattedName
            binding.passengerValue.text = vehicle.passengerCount.toString()
            binding.luggageIcon.text = RalvirexIcons.Icon.aci_luggage.formattedName
            binding.luggageValue.text = vehicle.luggageCount.toString()
            // The existing flags are kept and strike-through is added, so the original quote
            // always reads as crossed out.
            binding.originalQuoteText.paintFlags = binding.originalQuoteText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.vehicleDescription.text = vehicle.description

            binding.pickupText.setTextColor(SettingsController.getTextColor())
            binding.vehicleInfo.setTextColor(SettingsController.getTextColor())
            binding.passengerCard.setCardBackgroundColor(SettingsController.getCardBackgroundColor())

            val position = vehicle.position
            val bitmap = ImageController.getVehicleImage(position)
            if (bitmap != null) {
                binding.carImage.setImageBitmap(bitmap)
                binding.carImage.visibility = VISIBLE
                binding.carImageLoader.visibility = GONE
            } else {
                binding.carImage.visibility = GONE
                binding.carImageLoader.visibility = VISIBLE

                // The loader stays visible until a VehicleImageLoaded event for this position
                // reaches handleBitmapLoaded.
                ImageController.loadVehicleImage(position)
            }
        }

        // This fills in the quote and pick-up views once. The signal argument is not read by the
        // handler, so null is enough.
        handleBookingUpdate(null)

        // Set the action bar title with a close button
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
    }

    override fun getScreenName(): String = "VehicleDetailsFragment"
}
