/*
 * Keeps the signed-in passenger's profile and turns background task results into app events for
 * sign-in, registration, profile edits, passwords, validation codes, payment cards and payment
 * methods. The object registers itself on EventBuses when first used. Public methods start a task,
 * and the matching @Subscribe handler receives that task back and branches on its state. SUCCESS,
 * WARNING and FAILED are handled, and any other state is ignored. Each handler's output is a newly
 * constructed event object that is dropped at once, so whatever it does happens in its
 * constructor. The cached profile, its stored JSON copy and Tasks.authToken are shared across
 * handlers, and sign-in, registration and device unregistration write them in a set order.
 */
package com.ralvirex.premiumapp3.services

import android.os.Bundle
import app.core.EventBuses
import app.background.AppEventHandler
import app.background.AppPreferences2
import app.background.BookingCache
import app.model.SaveAccountErrorEvent
import app.model.SaveAccountSuccessEvent
import app.model.BackSignal
import app.model.CreditCardSaveResultHolder
import app.model.SaveCreditCardResponseEvent
import app.model.EmailHolder
import app.model.EmailValidation
import app.model.ValidationCodeForEmailError
import app.model.FlagPair
import app.model.SaveCreditCardJudoSuccessEvent
import app.model.SaveMyPosCreditCardErrorEvent
import app.model.SaveMyPosCreditCardSuccessEvent
import app.model.SendPassengerImageDataErrorEvent
import app.model.SendPassengerImageDataResponseEvent
import app.model.PasswordValidation
import app.model.PaymentMethodDeletedEvent
import app.model.PaymentMethodsState
import app.model.SaveProfileErrorEvent
import app.model.SaveProfileResponseEvent
import app.model.RefreshSignal
import app.model.RegistrationOutcome
import app.model.ReloadSignal
import app.model.RetrySignal
import app.model.StringHolder
import app.model.TelephoneValidation
import app.model.TokenHolder
import app.model.ValidationCodeError
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.ChangePassword
import com.ralvirex.premiumapp3.feed.CheckLoyaltyTransactionCache
import com.ralvirex.premiumapp3.feed.ConfirmValidationCode
import com.ralvirex.premiumapp3.feed.ConfirmValidationCodeForEmail
import com.ralvirex.premiumapp3.feed.DeletePaymentMethod
import com.ralvirex.premiumapp3.feed.FirebaseFetchToken
import com.ralvirex.premiumapp3.feed.GetPassengerRating
import com.ralvirex.premiumapp3.feed.GetPasswordValidationRegex
import com.ralvirex.premiumapp3.feed.GetPaymentMethods
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.feed.Register
import com.ralvirex.premiumapp3.feed.RegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.SaveAccount
import com.ralvirex.premiumapp3.feed.SaveCreditCard
import com.ralvirex.premiumapp3.feed.SaveJudoPayCreditCardUsingToken
import com.ralvirex.premiumapp3.feed.SaveMyPosCreditCardUsingToken
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.feed.SendPasswordEmail
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod
import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.UploadPassengerImage
import com.ralvirex.premiumapp3.feed.ValidateAccount
import com.ralvirex.premiumapp3.feed.ValidateEmailAddress
import com.ralvirex.premiumapp3.feed.ValidateTelephone
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.utils.Tasks
import com.jalvibex.library.Jalvibex
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.judopay.judokit.android.Judo
import com.judopay.judokit.android.api.model.response.CardVerificationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

object ProfileController {

    /**
     * Both controllers are resolved lazily, so the first sign-out or login that needs them creates
     * them.
     */
    private val bookingController by lazy { BookingController.getInstance() }

    private val placeBookingController by lazy { PlaceBookingController.getInstance() }


    /**
     * Set only by a failed login whose payload reports an out-of-date version, and cleared on
     * device unregistration.
     */
    var upgradeUrl: String? = null

    /**
     * In-memory profile; it must be non-null for isSignedIn to be true, and it is written only
     * through cacheProfile.
     */
    private var cachedProfile: UserProfile? = null

    var judo: Judo? = null

    /**
     * This and the other *2 accessors go through profile, so while signed out they may read the
     * stored copy or an empty UserProfile.
     */
    @JvmStatic
    val fullName2: String
        get() = profile.fullName

    @JvmStatic
    val telephone2: String
        get() = profile.telephone

    @JvmStatic
    val userId2: Int
        get() = profile.userId

    val userName2: String
        get() = profile.userName

    val instance: ProfileController
        get() = this

    val signedIn: Boolean
        get() = isSignedIn

    fun getTelephone(): String = telephone2

    /**
     * While signed out, each read reloads the stored JSON and adopts it into cachedProfile if it
     * parses. While signed in, the cached object is returned as is. If neither exists, a fresh
     * UserProfile is returned but not cached, so changes to it are not kept.
     */
    val profile: UserProfile
        get() {
            if (!isSignedIn) {
                AppPreferences2.getPreference(
                    "USER_PROFILE",
                    UserProfile::class.java
                )?.let {
                    cachedProfile = it
                }
            }
            return cachedProfile ?: UserProfile()
        }

    val firstName2: String
        get() = profile.firstName

    val lastName2: String
        get() = profile.lastName

    /**
     * All three must hold: a cached profile, an auth token and auto-login credentials as reported
     * by AppPreferences2.
     */
    @JvmStatic
    val isSignedIn: Boolean
        get() = cachedProfile != null && Tasks.authToken != null && AppPreferences2.hasAutoLogin

    /**
     * Each default is read from the current profile at call time, so callers pass only the fields
     * that change; validationToken alone defaults to null.
     */
    fun updateProfile(
        userName: String = profile.userName,
        firstName: String = profile.firstName,
        lastName: String = profile.lastName,
        telephone: String = profile.telephone,
        countryId: String? = profile.countryId,
        validationToken: String? = null
    ) {
        SaveProfile.perform(userName, firstName, lastName, telephone, countryId, validationToken)
    }

    fun changePassword(passwordHash: String, clearPassword: String) {
        ChangePassword.perform(passwordHash, clearPassword)
    }

    fun getPasswordValidationRegex(email: String? = null) {
        GetPasswordValidationRegex.perform(email)
    }

    fun startRegistration(
        fullName: String,
        email: String?,
        password: String?,
        passwordHashed: String?,
        telephone: String?,
        countryId: String?,
        validationToken: String?
    ) {
        Register.perform(fullName, email, password, passwordHashed, telephone, countryId, validationToken)
    }

    /**
     * Shows the waiting indicator first, then runs the 3-D Secure completion off the main thread
     * on the IO dispatcher.
     */
    fun complete3DSecure(receiptId: String, verificationResult: CardVerificationResult) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        CoroutineScope(Dispatchers.IO).launch(block = ProfileControllerComplete3DSecureClosure(receiptId, verificationResult))
    }

    fun validateNonPurseBookingAccount(accountId: String, password: String) {
        ValidateAccount.perform(accountId, password)
    }

    /**
     * Registration runs once, when the object is first accessed, so handlers receive nothing
     * before something touches ProfileController.
     */
    init {
        EventBuses.register(this)
    }

    @Subscribe
    fun handleUploadPassengerImage(uploadPassengerImage: UploadPassengerImage) {
        // On success the upload time and the uploaded bitmap are stored before the response event,
        // so listeners see the new image.
        if (uploadPassengerImage.state == Tasks.State.SUCCESS) {
            AppPreferences2.passengerImageDate = Calendar.getInstance()
            ImageController.passengerBitmap = uploadPassengerImage.getBitmap()
            SendPassengerImageDataResponseEvent()
        } else {
            SendPassengerImageDataErrorEvent()
        }
    }

    @Subscribe
    fun handleFirebaseFetchToken(firebaseFetchToken: FirebaseFetchToken) {
        // Nothing happens while signed out. The register flag decides whether the device token is
        // registered or unregistered, and unregistering leads to the full sign-out reset in
        // handleUnRegisterDeviceForToken.
        if (isSignedIn) {
            if (firebaseFetchToken.register) {
                RegisterDeviceForToken.perform(firebaseFetchToken.deviceToken)
            } else {
                UnRegisterDeviceForToken.perform(firebaseFetchToken.deviceToken)
            }
        }
    }

    @Subscribe
    fun handleValidateEmailAddress(validateEmailAddress: ValidateEmailAddress) {
        when (validateEmailAddress.state) {
            // All three outcomes produce an EmailValidation. When there is no payload the content
            // is null, and the email that was checked is still passed along.
            Tasks.State.SUCCESS, Tasks.State.WARNING, Tasks.State.FAILED -> {
                val emailValidation = if (validateEmailAddress.payload != null)
                    validateEmailAddress.payload.content
                else
                    null
                EmailValidation(emailValidation, validateEmailAddress.email)
            }
            else -> {}
        }
    }

    @Subscribe
    fun handleValidateTelephone(validateTelephone: ValidateTelephone) {
        when (validateTelephone.state) {
            Tasks.State.SUCCESS, Tasks.State.WARNING, Tasks.State.FAILED -> TelephoneValidation(
                validateTelephone.payload
            )
            else -> {}
        }
    }

    @Subscribe
    fun handleSaveCreditCard(saveCreditCard: SaveCreditCard) {
        // The indicator is dismissed whatever the state, which closes the wait shown while the
        // card was saved.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        when (saveCreditCard.state) {
            Tasks.State.SUCCESS -> SaveCreditCardResponseEvent()
            // Warnings and failures wrap the task's payload so the error details reach the screen.
            Tasks.State.WARNING, Tasks.State.FAILED -> CreditCardSaveResultHolder(
                saveCreditCard.payload
            )
            else -> {}
        }
    }

    @Subscribe
    fun handleSaveJudoPayCreditCardUsingToken(saveJudoPayCreditCardUsingToken: SaveJudoPayCreditCardUsingToken) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        when (saveJudoPayCreditCardUsingToken.state) {
            Tasks.State.SUCCESS -> SaveCreditCardJudoSuccessEvent()
            // A failed Judo save produces an empty StringHolder with no details from the task.
            Tasks.State.WARNING, Tasks.State.FAILED -> StringHolder()
            else -> {}
        }
    }

    @Subscribe
    fun handleSaveMyPosCreditCardUsingToken(saveMyPosCreditCardUsingToken: SaveMyPosCreditCardUsingToken) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        when (saveMyPosCreditCardUsingToken.state) {
            Tasks.State.SUCCESS -> SaveMyPosCreditCardSuccessEvent()
            Tasks.State.WARNING, Tasks.State.FAILED -> SaveMyPosCreditCardErrorEvent()
            else -> {}
        }
    }

    @Subscribe
    fun handleSaveAccount(saveAccount: SaveAccount) {
        // Both account paths end here or in handleValidateAccount, and both send
        // SaveAccountErrorEvent on failure.
        when (saveAccount.state) {
            Tasks.State.SUCCESS -> {
                SaveAccountSuccessEvent()
            }
            Tasks.State.WARNING, Tasks.State.FAILED -> {
                SaveAccountErrorEvent()
            }
            else -> {}
        }
    }

    @Subscribe
    fun handleValidateAccount(validateAccount: ValidateAccount) {
        // Validation and saving are chained: the account is saved only after ValidateAccount
        // succeeds, reusing its id, password and name.
        when (validateAccount.state) {
            Tasks.State.SUCCESS -> {
                SaveAccount.perform(
                    validateAccount.accountId,
                    validateAccount.password,
                    validateAccount.accountName
                )
            }
            Tasks.State.WARNING, Tasks.State.FAILED -> {
                SaveAccountErrorEvent()
            }
            else -> {}
        }
    }

    @Subscribe
    fun handleGetPaymentMethods(getPaymentMethods: GetPaymentMethods) {
        // A successful fetch is published and also saved as the "PAYMENT_METHODS" setting, which
        // refreshPaymentMethods and handleDeletePaymentMethod later read as the cache. Failures
        // change nothing.
        if (getPaymentMethods.state == Tasks.State.SUCCESS) {
            PaymentMethodsState(getPaymentMethods.payload)
            AppPreferences2.setUserSetting("PAYMENT_METHODS", getPaymentMethods.payload)
        }
    }

    /**
     * Runs the sign-out reset whatever the task's state.
     */
    @Subscribe
    fun handleUnRegisterDeviceForToken(unRegisterDeviceForToken: UnRegisterDeviceForToken) {
        Jalvibex.clearAllAttributes()

        // The token and stored credentials are cleared before cacheProfile(null), so isSignedIn is
        // already false while the other controllers reset.
        Tasks.authToken = null
        AppPreferences2.autoLoginPassword = ""
        AppPreferences2.autoLoginUsername = ""
        upgradeUrl = null
        judo = null
        cacheProfile(null)
        placeBookingController.reset()
        BookingCache.clear()
        CheckLoyaltyTransactionCache.clearCache()
        bookingController.reset()
        LocationController.reset()
        VehicleController.reset()
        AddressController.reset()
        ImageController.reset()
        // These three flags are cleared before updateUiState so the UI redraws in its signed-out
        // state.
        ServiceController.requiresSetup = false
        ServiceController.profileRequested = false
        ServiceController.profileLoaded = false
        ServiceController.updateUiState()
    }

    @Subscribe
    fun handleDeletePaymentMethod(deletePaymentMethod: DeletePaymentMethod) {
        // Deletion edits the cached list locally instead of fetching it again.
        if (deletePaymentMethod.state == Tasks.State.SUCCESS) {
            val paymentMethodId = deletePaymentMethod.payload.content.id
            val paymentMethods = AppPreferences2.paymentMethods
            if (paymentMethods != null) {
                var paymentMethodToRemove: GetPaymentMethodsContent? = null
                // Only the first entry whose paymentMethod.id matches is removed. For example,
                // deleting id 7 from [5, 7, 9] leaves [5, 9]. Null entries and entries without a
                // payment method are skipped.
                for (paymentMethodContent in paymentMethods.content) {
                    if (paymentMethodContent != null && paymentMethodContent.paymentMethod != null && paymentMethodContent.paymentMethod.id == paymentMethodId) {
                        paymentMethodToRemove = paymentMethodContent
                        break
                    }
                }
                if (paymentMethodToRemove != null) {
                    paymentMethods.content.remove(paymentMethodToRemove)
                }
                // The list is published and stored even when no entry matched. With no cache at
                // all, only PaymentMethodDeletedEvent is sent.
                PaymentMethodsState(paymentMethods)
                AppPreferences2.setUserSetting("PAYMENT_METHODS", paymentMethods)
            }
            PaymentMethodDeletedEvent()
        }
    }

    @Subscribe
    fun handleSetDefaultPaymentMethod(setDefaultPaymentMethod: SetDefaultPaymentMethod) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        // A reload is asked for only on success; the progress indicator is dismissed in every
        // case.
        if (setDefaultPaymentMethod.state == Tasks.State.SUCCESS) {
            ReloadSignal()
        }
    }

    @Subscribe
    fun handleSaveProfile(saveProfile: SaveProfile) {
        when (saveProfile.state) {
            Tasks.State.SUCCESS -> {
                // The edited fields are copied onto the existing profile object so fields the task
                // does not carry, such as the rating, stay unchanged.
                val profile = profile
                profile.firstName = saveProfile.firstName
                profile.lastName = saveProfile.lastName
                profile.userName = saveProfile.userName
                profile.telephone = saveProfile.telephone
                profile.countryId = saveProfile.countryId
                cacheProfile(profile)
                // The stored auto-login username follows the new user name; the !! throws if the
                // profile's user name is null.
                AppPreferences2.autoLoginUsername = profile.userName!!
                SaveProfileResponseEvent()
            }
            // The error event carries true only when a payload exists and marks itself as a
            // warning.
            Tasks.State.WARNING, Tasks.State.FAILED -> SaveProfileErrorEvent(
                saveProfile.payload != null && saveProfile.payload.isWarning
            )
            else -> {}
        }
    }

    @Subscribe
    fun handleSendPasswordEmail(sendPasswordEmail: SendPasswordEmail) {
        when (sendPasswordEmail.state) {
            // The first flag is success and the second is whether no account has that email;
            // success always sends (true, false).
            Tasks.State.SUCCESS -> FlagPair(true, false)

            Tasks.State.WARNING, Tasks.State.FAILED -> FlagPair(
                false,
                sendPasswordEmail.isNoAccountWithEmail

            )
            else -> {}
        }
    }

    @Subscribe
    fun handleConfirmValidationCodeForEmailCode(confirmValidationCodeForEmail: ConfirmValidationCodeForEmail) {
        when (confirmValidationCodeForEmail.state) {
            // The !! assumes a successful confirmation always has a payload.
            Tasks.State.SUCCESS -> EmailHolder(confirmValidationCodeForEmail.payload!!.content)
            Tasks.State.WARNING, Tasks.State.FAILED -> ValidationCodeForEmailError(
                confirmValidationCodeForEmail.isIncorrectCode
            )
            else -> {}
        }
    }

    @Subscribe
    fun handleConfirmValidationCode(confirmValidationCode: ConfirmValidationCode) {
        when (confirmValidationCode.state) {
            Tasks.State.SUCCESS -> TokenHolder(confirmValidationCode.payload.content)
            Tasks.State.WARNING, Tasks.State.FAILED -> ValidationCodeError(
                confirmValidationCode.isIncorrectCode
            )
            else -> {}
        }
    }

    /**
     * Starts a fetch, then publishes the cached list at once so screens show something while they
     * wait. The cache may be null. Fresh data arrives later through handleGetPaymentMethods.
     */
    fun refreshPaymentMethods() {
        val cache: GetPaymentMethodsResult? = AppPreferences2.paymentMethods
        GetPaymentMethods.perform()
        PaymentMethodsState(cache)
    }

    @Subscribe
    fun handleGetPasswordValidationRules(getPasswordValidationRegex: GetPasswordValidationRegex) {
        when (getPasswordValidationRegex.state) {
            // Every outcome publishes, with null content when there is no payload, so the caller
            // always gets an answer for the email it asked about.
            Tasks.State.SUCCESS, Tasks.State.WARNING, Tasks.State.FAILED -> {
                val content = getPasswordValidationRegex.payload?.content
                val email = getPasswordValidationRegex.email
                PasswordValidation(content, email)
            }
            else -> {}
        }

    }

    @Subscribe
    fun handleChangePassword(changePassword: ChangePassword) {
        when (changePassword.state) {
            Tasks.State.SUCCESS -> {
                // The new password replaces the stored auto-login password, so later automatic
                // sign-ins use it.
                AppPreferences2.autoLoginPassword = changePassword.password
                RetrySignal()
            }
            Tasks.State.WARNING, Tasks.State.FAILED -> BackSignal()
            else -> {}
        }
    }

    /**
     * Sends the same name and email to Jalvibex and Crashlytics; the user id is sent as a string.
     */
    fun identifyUserForReporting(profile: UserProfile) {
        Jalvibex.setAttribute("Name", profile.fullName)
        Jalvibex.setEmail(profile.userName)
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        firebaseCrashlytics.setUserId(profile.userId.toString() + "")
        firebaseCrashlytics.setCustomKey("EMAIL", profile.userName)
        firebaseCrashlytics.setCustomKey("FULL_NAME", profile.fullName)
    }

    @Subscribe
    fun handleGetPassengerRating(getPassengerRating: GetPassengerRating) {
        if (getPassengerRating.state == Tasks.State.SUCCESS) {
            // The rating is written onto the profile object in place and is not persisted by
            // cacheProfile here.
            val profile = profile
            profile.passengerRating = getPassengerRating.content
            RefreshSignal()
        }
    }

    @Subscribe
    fun handleRegister(register: Register) {
        val analyticsData = Bundle()

        when (register.state) {
            Tasks.State.SUCCESS -> {
                // Both flags are set before the profile is cached, which marks the profile as
                // already loaded.
                ServiceController.profileRequested = true
                ServiceController.profileLoaded = true
                // The !! assumes a successful registration always carries a payload with a profile
                // and token.
                val userProfile = register.payload!!.userProfile
                // The token and profile are stored before the credentials, and all of these are
                // set before the isSignedIn check below, so device registration can start in the
                // same pass.
                Tasks.authToken = register.payload!!.token
                cacheProfile(userProfile)
                AppPreferences2.autoLoginPassword = register.password
                AppPreferences2.autoLoginUsername = register.userName
                AppPreferences2.setDeliveryHintDisplayed(true)
                identifyUserForReporting(userProfile)

                analyticsData.putBoolean("success", true)
                analyticsData.putString("method", "REGISTER")
                ApplicationInstance.analytics.logEvent("sign_up", analyticsData)

                if (isSignedIn) {
                    FirebaseFetchToken.perform(true)
                }
                profile.passengerRating
                AppEventHandler.startPolling()
                RegistrationOutcome(register.payload, true)
            }
            Tasks.State.WARNING, Tasks.State.FAILED -> {
                // Only profileRequested is reset here; profileLoaded keeps its value.
                ServiceController.profileRequested = false
                analyticsData.putBoolean("success", false)
                analyticsData.putString("method", "REGISTER")
                ApplicationInstance.analytics.logEvent("sign_up", analyticsData)
                RegistrationOutcome(register.payload, false)
            }
            else -> {}
        }
    }

    @Subscribe
    fun handleLogin(login: Login) {
        // Set before the state is checked, and reset to false only on failure.
        ServiceController.profileRequested = true
        val auto = login.isAutoSignIn

        val loginResult = login.payload
        val analyticsData = Bundle()

        when (login.state) {
            Tasks.State.WARNING, Tasks.State.FAILED -> {
                ServiceController.profileRequested = false
                // A failure caused by an old version keeps the current token; any other failure
                // with a payload clears it. A failure with no payload leaves the token unchanged.
                if (login.payload != null && !login.payload!!.isVersionOutOfDate) {
                    Tasks.authToken = null
                }

                var updateRequired = false
                if (login.payload != null && login.payload!!.isVersionOutOfDate) {
                    updateRequired = true
                    upgradeUrl = login.payload!!.url
                    analyticsData.putBoolean("success", false)
                    // Analytics method names use the UPGRADE suffix for version failures and the
                    // AUTO prefix for automatic sign-ins, giving four possible values.
                    analyticsData.putString("method", if (auto) "AUTO_UPGRADE" else "SIGN_IN_UPGRADE")
                } else {
                    analyticsData.putBoolean("success", false)
                    analyticsData.putString("method", if (auto) "AUTO" else "SIGN_IN")
                }
                ApplicationInstance.analytics.logEvent("login", analyticsData)

                ServiceController.updateRequired = updateRequired
                // The login response is sent before the UI state update so listeners see the
                // result first.
                EVENT_LOGIN_RESPONSE(loginResult, auto)
                ServiceController.updateUiState()
            }
            Tasks.State.SUCCESS -> {
                AppPreferences2.autoLoginPassword = login.password
                AppPreferences2.autoLoginUsername = login.userName
                AppPreferences2.passengerImageDate = Calendar.getInstance()
                // Assumes a successful login has a payload with content and a profile.
                val userProfile = loginResult!!.content.profile
                // Read before the new profile is cached. While signed out this reloads the stored
                // profile, so the comparison is with the last persisted user, or 0 from an empty
                // profile.
                val hadProfile = userId2
                // The last event update is kept only when the same user signs in again
                val originalLastEventUpdate = if (hadProfile == userProfile.userId) {
                    profile.lastEventUpdate
                } else {
                    -1L
                }
                // The token and profile must both be in place before the isSignedIn check below,
                // or the device would not be registered for push.
                Tasks.authToken = loginResult.content.token
                userProfile.lastEventUpdate = originalLastEventUpdate
                cacheProfile(userProfile)
                identifyUserForReporting(userProfile)

                analyticsData.putBoolean("success", true)
                analyticsData.putString("method", if (auto) "AUTO" else "SIGN_IN")
                ApplicationInstance.analytics.logEvent("login", analyticsData)

                if (isSignedIn) {
                    FirebaseFetchToken.perform(true)
                }
                // The rating, event polling and bookings start only after the new profile and
                // token are in place.
                GetPassengerRating.perform()
                AppEventHandler.startPolling()
                BookingCache.refreshBookings(true)
                EVENT_LOGIN_RESPONSE(loginResult, auto)
                // Extra setup is asked for only after an automatic sign-in.
                ServiceController.requiresSetup = auto
                ServiceController.updateUiState()
            }
            else -> {}
        }
    }

    /**
     * Updates memory and the "USER_PROFILE" preference together so the profile getter can restore
     * it while signed out. Gson writes a null profile as the text null.
     */
    fun cacheProfile(userProfile: UserProfile?) {
        cachedProfile = userProfile

        AppPreferences2.preferences.edit().putString("USER_PROFILE", Gson().toJson(userProfile)).apply()
    }

}
