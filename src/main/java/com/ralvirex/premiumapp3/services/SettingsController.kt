/*
 * Holds the server-driven settings and answers the UI's questions about colours, prices, payment
 * types and feature flags. Settings start from the stored preferences and are replaced when an
 * AppPreferences event arrives on the event bus; that handler saves them, refreshes the blob files
 * they name, schedules the next refresh and sets ServiceController flags. Failed preference or
 * blob fetches are retried on a main-thread handler after a fixed delay. Most accessors read
 * translatedSettings, reached through settings, and many are aliases that return the same value
 * under another name.
 */
package com.ralvirex.premiumapp3.services

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import app.address.CityRegion
import app.background.AppPreferences2
import app.core.EventBuses
import app.model.ToggleSignal
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feed.AppPreferences
import com.ralvirex.premiumapp3.feed.GetBlobPreference
import com.ralvirex.premiumapp3.feed.IsPremiumAppV4EnabledInRegistration
import com.ralvirex.premiumapp3.feeddata.BlobPreference
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.data.Settings
import com.ralvirex.premiumapp3.services.data.TranslatedSettings
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

object SettingsController {

    @JvmField
    val instance: SettingsController = this

    @JvmStatic
    fun getInstance(): SettingsController = this

    private const val RETRY_DELAY = 30000L

    /**
     * Bound to the main looper, so every delayed retry and refresh posted here runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Created on first use through the provider; only isPaymentMethodAllowed reads it.
     */
    private val bookingController by lazy(SettingsBookingControllerProvider())

    /**
     * Starts from the preferences stored on the device, or defaults when none are stored;
     * handleGetAppPreferences replaces it when new ones arrive.
     */
    @JvmField
    var settings: Settings = AppPreferences2.storedPreferences()?.let { Settings.fromPreferences(it) } ?: Settings()

    /**
     * Registering in init means the object receives bus events from its first use on, which the
     * Subscribe handlers below rely on.
     */
    init {
        EventBuses.register(this)
    }

    @JvmStatic
    fun getSettings(): Settings = settings

    /**
     * Read through settings each time, so once settings is replaced this returns the new object's
     * translated view.
     */
    val translatedSettings: TranslatedSettings
        get() = settings.translatedSettings

    @JvmField
    val cabXSettings: CabXSettings = CabXSettings()

    class CabXSettings {
        // Only a stored true counts; a missing key or any other value gives false.
        fun isCabExchangeEnabled(): Boolean = settings.get("CabExchangeEnabled") == true
    }

    @JvmStatic
    fun currentPreferences(): String = if (AppPreferences2.storedPreferences() != null) AppPreferences2.lastModified else ""

    /**
     * On success: saves and applies preferences only when the list is non-empty, refreshes blobs,
     * schedules the next refresh from the expiry, marks preferences loaded and bootstrap received,
     * and calls IsPremiumAppV4EnabledInRegistration.perform. On failure: schedules a retry after
     * RETRY_DELAY. Both paths end by updating the UI state.
     */
    @Subscribe
    fun handleGetAppPreferences(appPreferences: AppPreferences) {
        if (appPreferences.isSuccess) {
            val content = appPreferences.payload.content
            // An empty list is treated as unchanged: stored settings stay in use and only missing
            // blob files are fetched.
            val changed = content.preferences.isNotEmpty()
            if (changed) {
                AppPreferences2.savePreferences(content.preferences, content.lastModified ?: "")
                settings = Settings.fromPreferences(content.preferences)
                AppPreferences2.sendSettingsToJalvibex(settings)
            }
            refreshBlobs(changed, AppPreferences2.lastModified)
            // Example: an expiry of 600 seconds schedules PreferencesRefresher 600000 ms later;
            // null, zero or a negative value schedules nothing.
            val expirySeconds = content.preferencesExpiryTimeInSeconds ?: 0
            AppPreferences2.setPreferencesExpiry(expirySeconds)
            if (expirySeconds > 0) {
                handler.postDelayed(PreferencesRefresher(), expirySeconds * 1000L)
            }
            ServiceController.preferencesLoaded = true
            ServiceController.bootstrapReceived = true
            IsPremiumAppV4EnabledInRegistration.perform()
            ToggleSignal()
        } else {
            // Stored preferences are enough to mark bootstrap as received even though this fetch
            // failed; without them the flag is left as it was.
            if (AppPreferences2.storedPreferences() != null) {
                ServiceController.bootstrapReceived = true
            }
            handler.postDelayed(PreferencesRefresher(), RETRY_DELAY)
        }
        ServiceController.updateUiState()
    }

    @Subscribe
    fun handleSendIsAppV4EnabledInRegistration(isEnabled: IsPremiumAppV4EnabledInRegistration) {
        ServiceController.appEnabled = isEnabled.isEnabled
        ServiceController.updateUiState()
    }

    /**
     * A successful fetch leads to decoding only when it is the vehicle marker zip. A failed fetch
     * is retried with the same request object after RETRY_DELAY.
     */
    @Subscribe
    fun handleGetBlobPreference(blobPreference: GetBlobPreference) {
        if (blobPreference.isSuccess) {
            if (blobPreference.preference.name == translatedSettings.vehicleMarkerIconZip?.name) {
                decodeVehicleMarkerIcons()
            }
        } else {
            handler.postDelayed(BlobPreferenceRunnable(blobPreference), RETRY_DELAY)
        }
    }

    /**
     * Map style, startup logo and vehicle marker zip, leaving out any that are null, so the list
     * holds zero to three entries.
     */
    private val blobPreferences: List<BlobPreference>
        get() = listOfNotNull(translatedSettings.mapStyle, translatedSettings.startupLogo, translatedSettings.vehicleMarkerIconZip)

    /**
     * A file named after the preference in the blob directory; a null preference or name gives
     * null.
     */
    private fun blobFile(preference: BlobPreference?): File? =
        preference?.name?.let { File(ApplicationInstance.ApplicationInstanceHelpers.blobDirectory, it) }

    /**
     * Example: unchanged, map style file present, logo file missing, so only the logo is
     * requested. When changed, every listed blob is requested again. Without a change the existing
     * marker zip is decoded at once, because handleGetBlobPreference decodes only after a
     * download.
     */
    private fun refreshBlobs(changed: Boolean, lastModified: String) {
        for (preference in blobPreferences) {
            if (changed || blobFile(preference)?.isFile != true) {
                GetBlobPreference.perform(preference, lastModified)
            }
        }
        if (!changed) {
            decodeVehicleMarkerIcons()
        }
    }

    private fun decodeVehicleMarkerIcons() {
        val file = blobFile(translatedSettings.vehicleMarkerIconZip)
        if (file != null && file.isFile) {
            ImageController.decodeVehicleMarkerIconZip(file)
        }
    }

    fun mapStyleJson(): String? {
        val file = blobFile(translatedSettings.mapStyle) ?: return null
        return if (file.isFile) file.readText() else null
    }

    /**
     * Forces the alpha byte to 255. Example: 0x336699 becomes 0xFF336699, an opaque colour.
     */
    private fun colour(value: Int): Int = value or (0xFF shl 24)

    /**
     * Primary, theme and card colours come from Settings methods and skip colour(), so their alpha
     * is whatever Settings returns.
     */
    fun primaryColour(): Int = settings.primaryColor()

    fun getPrimaryColour(): Int = primaryColour()

    fun getPrimaryColor(): Int = primaryColour()

    /**
     * JvmName gives the getter its own Java name, because the default getPrimaryColor would clash
     * with the function of that name; accentColor, cardBackgroundColor and validationMethod below
     * do the same.
     */
    @get:JvmName("primaryColorValue")
    val primaryColor: Int
        get() = primaryColour()

    /**
     * Pickup, highlight and secondary button colours all resolve to this one setting.
     */
    fun secondaryColour(): Int = colour(translatedSettings.secondaryColour)

    fun highlightColour(): Int = secondaryColour()

    fun getHighlightColor(): Int = secondaryColour()

    fun getSecondaryButtonColour(): Int = secondaryColour()

    fun getPickupColor(): Int = secondaryColour()

    fun tertiaryColour(): Int = colour(translatedSettings.tertiaryColour)

    fun getDestinationColor(): Int = tertiaryColour()

    fun themeColor(): Int = settings.themeColor()

    fun getThemeColor(): Int = themeColor()

    fun getThemeColour(): Int = themeColor()

    fun getThemeValue(): Int = themeColor()

    fun getAnimationValue(): Int = themeColor()

    fun getThemeTintList(): ColorStateList = ColorStateList.valueOf(themeColor())

    /**
     * Returns the navigation bar colour as stored, without forcing alpha through colour().
     */
    fun getSelectedTheme(): Int = translatedSettings.navigationBarBGColour

    /**
     * Accent, button, rating button and card background colours all return the primary colour.
     */
    fun getAccentColor(): Int = primaryColour()

    fun accentColor(): Int = primaryColour()

    fun accentColour(): Int = primaryColour()

    @get:JvmName("accentColorValue")
    val accentColor: Int
        get() = primaryColour()

    fun getButtonColor(): Int = primaryColour()

    fun getButtonColour(): Int = primaryColour()

    fun buttonColour(): Int = primaryColour()

    fun buttonColor(): Int = primaryColour()

    fun ratingButtonColour(): Int = primaryColour()

    fun cardBackgroundColor(): Int = primaryColour()

    fun getCardBackgroundColor(): Int = primaryColour()

    @get:JvmName("cardBackgroundColorValue")
    val cardBackgroundColor: Int
        get() = primaryColour()

    fun cardColor(): Int = settings.cardColor()

    fun getCardColor(): Int = cardColor()

    fun textColor(): Int = colour(translatedSettings.emphasisFGColour)

    fun getTextColor(): Int = textColor()

    fun loyaltyColour(): Int = colour(translatedSettings.loyaltyColour1)

    fun getLoyaltyColor(): Int = loyaltyColour()

    val brandColor: Int
        get() = loyaltyColour()

    fun getPrimaryGradientColor(): Int = loyaltyColour()

    fun getSecondaryGradientColor(): Int = colour(translatedSettings.loyaltyColour2)

    fun getTertiaryGradientColor(): Int = colour(translatedSettings.loyaltyColour3)

    fun getGradientStartColour(): Int = colour(translatedSettings.archStartColour)

    fun getGradientEndColour(): Int = colour(translatedSettings.archEndColour)

    val companyTag: String?
        get() = translatedSettings.appTagLine

    val currencyCode: String
        get() = settings.currencyCode()

    fun currency(): String = currencyCode

    fun getCurrency(): String = currencyCode

    val countryIds: Map<String, String>
        get() = translatedSettings.areaIds ?: emptyMap()

    val isIgoEnabled: Boolean
        get() = translatedSettings.nationalApp

    val isShowVersionNumber: Boolean
        get() = isIgoEnabled

    val igoList: List<String>
        get() = translatedSettings.nationalAppCitiesList ?: emptyList()

    /**
     * Each entry is split at its first comma into city and region. Example: " Leeds , West
     * Yorkshire, UK" gives city "Leeds" and region "West Yorkshire, UK"; an entry without a comma
     * gets an empty region.
     */
    fun getCities(): MutableList<CityRegion> = igoList.map {
        val parts = it.split(",", limit = 2)
        CityRegion(parts[0].trim(), if (parts.size > 1) parts[1].trim() else "")
    }.toMutableList()

    @JvmStatic
    fun googleApiKey(): String = translatedSettings.androidDirectionsAPIKey

    /**
     * Falls back to the directions key when no places key is set.
     */
    @JvmStatic
    fun placesApiKey(): String = translatedSettings.placesServiceAPIKey ?: googleApiKey()

    fun phoneNumber(): String? = translatedSettings.telephone

    fun getOfficePhone(): String? = phoneNumber()

    fun getVendorDispatchPhone(): String? = phoneNumber()

    fun getDefaultLatLng(): LatLng = translatedSettings.defaultLocation ?: LatLng(0.0, 0.0)

    fun getPassengerImageWidth(): Int = translatedSettings.userProfileImageWidth

    fun getPassengerImageHeight(): Int = translatedSettings.userProfileImageHeight

    val thumbnailWidth: Int
        get() = getPassengerImageWidth()

    val thumbnailHeight: Int
        get() = getPassengerImageHeight()

    /**
     * Always five options in order; a missing one is replaced by a default RatingOption.
     */
    val ratingOptions: List<TranslatedSettings.RatingOption>
        get() = with(translatedSettings) {
            listOf(ratingOption1, ratingOption2, ratingOption3, ratingOption4, ratingOption5).map { it ?: TranslatedSettings.RatingOption() }
        }

    fun isLoyaltyEnabled(): Boolean = translatedSettings.loyaltyEnabled

    /**
     * Rewards, address book use and hidden drivers all follow the loyalty flag.
     */
    val isRewardsEnabled: Boolean
        get() = isLoyaltyEnabled()

    val isUseAddressBook: Boolean
        get() = isLoyaltyEnabled()

    fun isPromotionsEnabled(): Boolean = translatedSettings.promotionEnabled

    fun isRatingEnabled(): Boolean = translatedSettings.ratingEnabled

    fun isEnabled(): Boolean = !translatedSettings.nationalApp

    val isAddressEditable: Boolean
        get() = translatedSettings.allowAddressEdit

    val isJapanBooking: Boolean
        get() = hasDriverAccess()

    fun hasDriverAccess(): Boolean = translatedSettings.driverOnboardingEnabled

    fun isDriverHidden(): Boolean = isLoyaltyEnabled()

    /**
     * Only a stored true enables these flags; absent or other values give false.
     */
    @JvmStatic
    fun isBookingConfirmationTimeoutEnabled(): Boolean = settings.get("BookingConfirmationTimeoutEnabled") == true

    fun confirmedBookingsAreActive(): Boolean = settings.get("ConfirmedBookingsAreActive") == true

    /**
     * Prices are hidden when price ranges are off; isPriceTypeShown returns this same value.
     */
    @JvmStatic
    fun isPriceHidden(): Boolean = !translatedSettings.usePriceRange

    fun isPriceTypeShown(): Boolean = isPriceHidden()

    /**
     * With no quote list configured every type shows a price. With a list, a null type shows none,
     * and a type matches by its number or, ignoring case, by its PaymentType name. Example: list
     * ["2"] and type 2 gives true; an index outside the enum can match only by number.
     */
    fun showsPrice(paymentMethodType: Int?): Boolean {
        val types = translatedSettings.showBookingQuotes ?: return true
        if (paymentMethodType == null) return false
        val paymentType = PaymentMethod.PaymentType.values().getOrNull(paymentMethodType)
        return types.any { it == paymentMethodType.toString() || it.equals(paymentType?.name, ignoreCase = true) }
    }

    fun isPriceVisible(paymentMethodType: Int?): Boolean = showsPrice(paymentMethodType)

    fun isQuoteSupported(paymentMethodType: Int): Boolean = showsPrice(paymentMethodType)

    /**
     * With no selected vehicle specification found, every type is allowed. An index outside the
     * enum becomes INVALID, and an account-only vehicle accepts only types whose isAccount is
     * true.
     */
    fun isPaymentMethodAllowed(paymentMethodType: Int): Boolean {
        val vehicle = findVehicleSpecification(bookingController.vehicleSpecificationId) ?: return true
        val paymentType = PaymentMethod.PaymentType.values().getOrNull(paymentMethodType) ?: PaymentMethod.PaymentType.INVALID
        return !vehicle.isAccountOnly || paymentType.isAccount
    }

    /**
     * Builds a low and high estimate around price, raises each to the minimum, rounds up to the
     * step when it is positive, and sets the decimal places with half-up rounding. Example: price
     * 20, start 10, end 20, minimum 5, step 0.5, two places gives 18.0 and 24.0; price 3 with the
     * same settings gives 5.0 and 5.0.
     */
    @JvmStatic
    fun splitPrice(price: Double): Array<Double> {
        val range = arrayOf(
            price * (100 - translatedSettings.estimatedStartPercent) / 100,
            price * (100 + translatedSettings.estimatedEndPercent) / 100
        )
        for (i in range.indices) {
            var value = range[i].coerceAtLeast(translatedSettings.minimumEstimatedPrice.toDouble())
            val nearest = translatedSettings.estimatedPriceRoundUpNearest.toDouble()
            if (nearest > 0) {
                value = Math.ceil(value / nearest) * nearest
            }
            range[i] = BigDecimal(value).setScale(translatedSettings.estimatedPriceDecimalPlaces.coerceAtLeast(0), RoundingMode.HALF_UP).toDouble()
        }
        return range
    }

    fun getPriceRange(price: Double): Array<Double> = splitPrice(price)

    @JvmStatic
    fun getRateThresholds(price: Double): Array<Double> = splitPrice(price)

    /**
     * A low price of zero or less becomes empty and the high price moves to the first slot; a high
     * price not above the low one stays empty. Example: [0, 30] gives [formatted 30, ""], and [25,
     * 25] gives [formatted 25, ""].
     */
    fun formatPriceRange(currencyCode: String, prices: Array<Double>): Array<String> {
        val low = if (prices[0] > 0) Utility.formatCurrency(currencyCode, prices[0]) else ""
        val high = if (prices[1] > prices[0]) Utility.formatCurrency(currencyCode, prices[1]) else ""
        return if (low.isEmpty()) arrayOf(high, "") else arrayOf(low, high)
    }

    fun formatRange(currencyCode: String, prices: Array<Double>): Array<String> = formatPriceRange(currencyCode, prices)

    @JvmStatic
    fun getVehicleSpecifications(): List<TranslatedSettings.VehicleSpecifications> =
        (translatedSettings.vehicleSpecifications ?: emptyList()).sortedWith(PositionComparator())

    fun vehicleSpecifications(): List<TranslatedSettings.VehicleSpecifications> = getVehicleSpecifications()

    fun findVehicleSpecification(vehicleSpecificationId: Int): TranslatedSettings.VehicleSpecifications? =
        getVehicleSpecifications().firstOrNull { it.vehicleSpecificationId == vehicleSpecificationId }

    fun getVehicleSpecifications(vehicleSpecificationId: Int): TranslatedSettings.VehicleSpecifications? =
        findVehicleSpecification(vehicleSpecificationId)

    /**
     * Matches by name; with no match it returns a blank specification carrying the booking's name,
     * so the result is never null.
     */
    fun getVehicleSpecifications(booking: BookingContent): TranslatedSettings.VehicleSpecifications =
        getVehicleSpecifications().firstOrNull { it.name == booking.vehicleSpecification }
            ?: TranslatedSettings.VehicleSpecifications().apply { name = booking.vehicleSpecification }

    fun vehicleSpecifications(booking: BookingContent): TranslatedSettings.VehicleSpecifications = getVehicleSpecifications(booking)

    @JvmStatic
    fun getCreditCardProvider(): Utility.CreditCardProvider =
        Utility.CreditCardProvider.values().firstOrNull { it.name.equals(translatedSettings.creditCardProvider, ignoreCase = true) }
            ?: Utility.CreditCardProvider.none

    /**
     * Custom maps to Sage; any other unmatched provider, including none, gives None.
     */
    fun getCashSystem(): CashSystem = when (getCreditCardProvider()) {
        Utility.CreditCardProvider.JudoPay -> CashSystem.Judo
        Utility.CreditCardProvider.myPOS -> CashSystem.MyPos
        Utility.CreditCardProvider.Custom -> CashSystem.Sage
        else -> CashSystem.None
    }

    @JvmStatic
    fun getCreditCardSecurityType(): Utility.CreditCardSecurityType =
        Utility.CreditCardSecurityType.values().firstOrNull { it.name.equals(translatedSettings.creditCardSecurityCheck, ignoreCase = true) }
            ?: Utility.CreditCardSecurityType.None

    fun getValidationMethod(): TranslatedSettings.ValidationMethod = settings.validationMethod()

    @get:JvmName("validationMethodValue")
    val validationMethod: TranslatedSettings.ValidationMethod
        get() = getValidationMethod()

    fun currentTelephoneValidationSetting(): TranslatedSettings.ValidationMethod = getValidationMethod()

    fun getLoginMethod(): TranslatedSettings.ValidationMethod = getValidationMethod()
}
