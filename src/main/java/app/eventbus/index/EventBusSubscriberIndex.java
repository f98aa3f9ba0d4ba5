/*
 * Builds a fixed lookup table for the greenrobot EventBus library: for each listed subscriber
 * class, it records which methods receive events and which event class each method takes. The
 * static initializer first creates the shared map. It then fills the map through putIndex, adding
 * one SimpleSubscriberInfo per subscriber class, each holding SubscriberMethodInfo records built
 * from a method name and a parameter class. getSubscriberInfo is the SubscriberInfoIndex hook the
 * library calls with a subscriber's class; it answers from that map and returns null for classes
 * not listed. The map is filled while the class initializes, so any lookup made through an
 * instance sees the full table.
 */
package app.eventbus.index;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Subscriber index mapping each subscriber class to its event handler methods. */
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Shared by putIndex and getSubscriberInfo. Keys are exact Class objects, so getSubscriberInfo
     * called with an unlisted subclass returns null even when its parent is listed. The final
     * modifier fixes only the reference; putIndex can still change the map's contents.
     */
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Created first because every putIndex call below dereferences this field. Static
        // initializer statements run top to bottom, so moving this line after the first putIndex
        // would throw a NullPointerException during class initialization.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The boolean argument is the library's superclass-check flag, and it is true for every
        // entry here. Each SubscriberMethodInfo pairs a method name with its single event
        // parameter class, and the library resolves the method by that name and type, so both must
        // match the declared method exactly. Both handlers here take request types from the feed
        // package.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.LoyaltyController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCheckLoyaltyTransactionCache", com.ralvirex.premiumapp3.feed.CheckLoyaltyTransactionCache.class),
            new SubscriberMethodInfo("handleGetLoyaltyCardTransactions", com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate.class),
        }));

        // Shares several event classes with other subscribers, so each registered subscriber
        // listed for a class gets its own call when one event is posted. For example, MapPoints is
        // also listed for ConfirmPickupFragment, BookingFragment, BaseLocationPickerFragment,
        // BookingDetailsFragment and VehicleController. Its autocomplete handler is named
        // differently from AddAddressFragment's; names are matched per subscriber class, so that
        // is allowed.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBookingListUpdated", app.model.SwipeSignal.class),
            new SubscriberMethodInfo("handleMapMoving", app.model.MapPoints.class),
            new SubscriberMethodInfo("handleAddressSet", app.model.StageSelection.class),
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleGetAddressByQueryResponse", app.model.PopularAddressList.class),
            new SubscriberMethodInfo("handleAutocompleteAvailable", app.model.AutocompleteList.class),
            new SubscriberMethodInfo("handleRecentAddressesForLocationAvailable", app.model.TapSignal.class),
            new SubscriberMethodInfo("handleRecentAddressesAvailable", app.model.ShowSignal.class),
            new SubscriberMethodInfo("handleGetFavouriteAddressesResponse", app.model.FavouriteAddressesResult.class),
            new SubscriberMethodInfo("handlePermissionActionRequest", app.model.ModuleSelection.class),
            new SubscriberMethodInfo("handleShowFooter", app.model.ToggleSignal.class),
        }));

        // The subscriber and the event share the simple name AddressSelection but live in
        // different packages. Only the fully qualified names keep the key and the event type
        // apart; importing both would clash.
        putIndex(new SimpleSubscriberInfo(app.background.AddressSelection.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleAddressConfirm", app.model.AddressSelection.class),
        }));

        // Each handler uses the two-argument SubscriberMethodInfo constructor, so the library
        // defaults apply: delivery on the posting thread, priority zero and no sticky delivery.
        // The InsetEvent handler here uses the same method name that many other screens list for
        // that event.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.DrawerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onProfileBitmapLoaded", app.model.PauseSignal.class),
            new SubscriberMethodInfo("onBackgroundBitmapLoaded", app.model.BackgroundBitmapLoaded.class),
            new SubscriberMethodInfo("handleShowDrawer", app.model.DismissSignal.class),
            new SubscriberMethodInfo("handleProfileImage", app.model.ImageBitmap.class),
            new SubscriberMethodInfo("handleSaveProfileResponse", app.model.SaveProfileResponseEvent.class),
            new SubscriberMethodInfo("handleSendPassengerImageDataResponse", app.model.SendPassengerImageDataResponseEvent.class),
            new SubscriberMethodInfo("handleSendPassengerImageDataError", app.model.SendPassengerImageDataErrorEvent.class),
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // A single-handler entry. When an InsetEvent is posted, this screen receives it alongside
        // every other registered subscriber that lists InsetEvent, and no priority set here orders
        // them.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.MinimumRequirementsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Listing a class here only describes its handlers; the class still has to register with
        // the bus to receive anything. A method name that does not exist on the class cannot be
        // resolved by the library for this entry.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.AddressUpdateHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Same single InsetEvent entry as the screens above. Adding a handler means extending this
        // array with another SubscriberMethodInfo that names the method and its parameter class.
        putIndex(new SimpleSubscriberInfo(app.profile.ForgotEmailDisplayFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Shares its address-search events with CurrentLocationFragment,
        // AddFavouriteAddressFragment and UpdateAddressFragment. A single PopularAddressList,
        // AutocompleteList, TapSignal or ShowSignal post reaches whichever of these are registered
        // at that moment. StageSelection is shared only with CurrentLocationFragment and
        // UpdateAddressFragment.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.AddAddressFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleGetAddressByQueryResponse", app.model.PopularAddressList.class),
            new SubscriberMethodInfo("handleAutocompleteAddressAvailable", app.model.AutocompleteList.class),
            new SubscriberMethodInfo("handleRecentAddressesForLocationAvailable", app.model.TapSignal.class),
            new SubscriberMethodInfo("handleRecentAddressesAvailable", app.model.ShowSignal.class),
            new SubscriberMethodInfo("handleAddressSet", app.model.StageSelection.class),
        }));

        // The card-save handler name appears twice with different event classes. The library
        // resolves each record by name plus parameter type, so these are two handlers: an error
        // event goes to one overload and a success event to the other. ClearSignal and both card
        // events are also listed for a fragment further down that uses the same ClearSignal
        // handler name.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.SelectPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handlePaymentMethodsUpdated", app.model.PaymentMethodsState.class),
            new SubscriberMethodInfo("handlePaymentMethodDeleted", app.model.PaymentMethodDeletedEvent.class),
            new SubscriberMethodInfo("handleMyPosStoreCardOnActivityResultError", app.model.ClearSignal.class),
            new SubscriberMethodInfo("handleSaveMyPosCreditCard", app.model.SaveMyPosCreditCardErrorEvent.class),
            new SubscriberMethodInfo("handleSaveMyPosCreditCard", app.model.SaveMyPosCreditCardSuccessEvent.class),
            new SubscriberMethodInfo("handleSetDefaultPaymentTypeResponse", app.model.ReloadSignal.class),
        }));

        // The key is this fragment's fully qualified class, and getSubscriberInfo matches that
        // exact class object. A call with a subclass of this fragment therefore finds nothing
        // unless the subclass has its own block.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.TravelProgramFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Blocks have no order among themselves: the map is a HashMap, so the position of this
        // block in the initializer has no effect on lookup.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Success and error outcomes arrive as two distinct event classes, each with its own
        // handler. Both must be listed for the fragment to hear either outcome through this index.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.AddAccountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleSaveAccountSuccess", app.model.SaveAccountSuccessEvent.class),
            new SubscriberMethodInfo("handleValidateNonPurseBookingAccountError", app.model.SaveAccountErrorEvent.class),
        }));

        // The event class is matched exactly when the handler is resolved. Changing the method's
        // parameter type without changing this line would leave the record naming a method that no
        // longer exists with that signature.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.profile.NameFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Success and error outcomes for loyalty data. The same two event classes and method names
        // appear for ApplyRewardFragment, and LoyaltyTransactionPayload also reaches
        // BookingFragment under a different method name.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.RewardsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleGetLoyaltyCardFromTransactionsSuccess", app.model.LoyaltyTransactionPayload.class),
            new SubscriberMethodInfo("handleGetLoyaltyCardFromTransactionsError", app.model.OpenSignal.class),
        }));

        // Shares LocationFlag, AddressStageSelection and MapPoints with
        // BaseLocationPickerFragment, using the same method names. AddressStageSelection is also
        // handled by AddressController, so one found-address post reaches the controller and any
        // registered picker screen.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.ConfirmPickupFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleRequestAddress", app.model.LocationFlag.class),
            new SubscriberMethodInfo("handleAddressFound", app.model.AddressStageSelection.class),
            new SubscriberMethodInfo("handleMapMoving", app.model.MapPoints.class),
        }));

        // Mixes event classes from the model package with one from the events package. The order
        // of records inside the array does not affect delivery, because the library routes by
        // event class. VehicleImageLoaded and ClosedSignal also reach VehicleDetailsFragment.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.BookingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleBookingUpdate", app.model.ClosedSignal.class),
            new SubscriberMethodInfo("handleScreenPosition", com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION.class),
            new SubscriberMethodInfo("handleMapMoving", app.model.MapPoints.class),
            new SubscriberMethodInfo("handleBitmapLoaded", app.model.VehicleImageLoaded.class),
            new SubscriberMethodInfo("handlePickupAddressSelected", app.model.HundredSignal.class),
            new SubscriberMethodInfo("handlePaymentMethodsUpdated", app.model.PaymentMethodsState.class),
            new SubscriberMethodInfo("handleGetLoyaltyCardTransactions", app.model.LoyaltyTransactionPayload.class),
        }));

        // Each handler takes a request type from the feed package, one handler per request class.
        // The route-cache check and the route request after it are also listed for
        // BookingController and VehicleController, so one such post reaches all three registered
        // subscribers, each running its own handler.
        putIndex(new SimpleSubscriberInfo(app.background.BookingCache.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBookingCanceled", com.ralvirex.premiumapp3.feed.AppCancelBooking.class),
            new SubscriberMethodInfo("handleGetAppBookingById", com.ralvirex.premiumapp3.feed.GetAppBookingById.class),
            new SubscriberMethodInfo("handleGetAppBookingListForUser", com.ralvirex.premiumapp3.feed.GetAppBookingListForUser.class),
            new SubscriberMethodInfo("handleGetBookingRoute", com.ralvirex.premiumapp3.feed.GetBookingRoute.class),
            new SubscriberMethodInfo("handleGetRouteSnapToRoad", com.ralvirex.premiumapp3.feed.GetRouteSnapToRoad.class),
            new SubscriberMethodInfo("handleGetCarDetails", com.ralvirex.premiumapp3.feed.GetCarDetails.class),
            new SubscriberMethodInfo("handleGetCarLocation", com.ralvirex.premiumapp3.feed.GetCarLocation.class),
            new SubscriberMethodInfo("handleCheckRouteCache", com.ralvirex.premiumapp3.feed.CheckRouteCache.class),
            new SubscriberMethodInfo("handleGetGoogleRoute", com.ralvirex.premiumapp3.feed.GetGoogleRoute.class),
            new SubscriberMethodInfo("handleGetPointSnapToRoad", com.ralvirex.premiumapp3.feed.GetPointSnapToRoad.class),
            new SubscriberMethodInfo("handleRateJourney", com.ralvirex.premiumapp3.feed.RateJourney.class),
            new SubscriberMethodInfo("handleReleaseBooking", com.ralvirex.premiumapp3.feed.ReleaseBooking.class),
        }));

        // Same three event classes and method names as RewardsFragment, so a loyalty success or
        // error post updates both screens when both are registered.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.ApplyRewardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleGetLoyaltyCardFromTransactionsSuccess", app.model.LoyaltyTransactionPayload.class),
            new SubscriberMethodInfo("handleGetLoyaltyCardFromTransactionsError", app.model.OpenSignal.class),
        }));

        // ResetSignal is handled under the name handleAddressConfirm, the same name
        // AddressSelection uses for a different event class. The library pairs name with parameter
        // type within each subscriber, so the two never interfere. FavouriteAction here is shared
        // with three other favourite screens.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.AddFavouriteAddressFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleAddressConfirm", app.model.ResetSignal.class),
            new SubscriberMethodInfo("handleSaveFavouriteResponse", app.model.FavouriteAction.class),
            new SubscriberMethodInfo("handleGetAddressByQueryResponse", app.model.PopularAddressList.class),
            new SubscriberMethodInfo("handleAutocompleteAddressAvailable", app.model.AutocompleteList.class),
            new SubscriberMethodInfo("handleRecentAddressesForLocationAvailable", app.model.TapSignal.class),
            new SubscriberMethodInfo("handleRecentAddressesAvailable", app.model.ShowSignal.class),
        }));

        // Email-code and plain-code confirmations are separate event classes, each with its own
        // success and error handlers. TokenHolder and ValidationCodeError are also listed, with
        // the same names, for ChangeValidationCodeFragment.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.profile.ValidationCodeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleConfirmValidationCodeForEmailResponse", app.model.EmailHolder.class),
            new SubscriberMethodInfo("handleConfirmValidationCodeForEmailError", app.model.ValidationCodeForEmailError.class),
            new SubscriberMethodInfo("handleConfirmValidationCodeResponse", app.model.TokenHolder.class),
            new SubscriberMethodInfo("handleConfirmValidationCodeError", app.model.ValidationCodeError.class),
        }));

        // Array order is irrelevant. EnabledFlag is listed for this fragment only, so among
        // indexed subscribers a post of it reaches just this class.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.RateBookingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleRatingResponse", app.model.EnabledFlag.class),
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Holds the same map-and-address handlers as ConfirmPickupFragment plus InsetEvent. A
        // LocationFlag post reaches both fragments when both are registered.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.BaseLocationPickerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleRequestAddress", app.model.LocationFlag.class),
            new SubscriberMethodInfo("handleAddressFound", app.model.AddressStageSelection.class),
            new SubscriberMethodInfo("handleMapMoving", app.model.MapPoints.class),
        }));

        // StartSignal is shared with BookingConfirmationFragment, BookingListFragment and
        // BookingDetailsFragment under the name handleBookingCancellation, so one post reaches
        // each registered screen.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.PlaceBookingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleState", app.model.OptionalIdSignal.class),
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleBookingCancellation", app.model.StartSignal.class),
        }));

        // Its only handler takes PaymentMethodsState, which is listed for six subscribers in all,
        // controllers and screens. A payment-methods update therefore fans out to each of them
        // that is registered.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePaymentMethodsUpdated", app.model.PaymentMethodsState.class),
        }));

        // The library hands the same FavouriteAction object to each registered receiver, so the
        // handler here sees the same instance the other favourite screens get.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.AddFavouriteNameFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleSaveFavouriteResponse", app.model.FavouriteAction.class),
        }));

        // IntBounds is also listed for MapViewFragment under the same method name, so both screens
        // learn of a padding change from one post.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.MeetingPointMapFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleMapPaddingUpdate", app.model.IntBounds.class),
        }));

        // Its map-moving handler takes MeetingPointMapMovingEvent rather than MapPoints. The
        // parameter class, not the shared method name, decides which posts this record matches.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.MeetingPointFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleMapMarkerClick", app.model.MapMarkerClickEvent.class),
            new SubscriberMethodInfo("handleMapMoving", app.model.MeetingPointMapMovingEvent.class),
        }));

        // DeleteFavouriteResponse is shared with FavouritesListFragment, and FavouriteAction with
        // three other favourite screens. Here the save handler is named handleSaveFavourite,
        // whereas those screens use handleSaveFavouriteResponse.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.EditFavouriteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleDeleteFavourite", app.model.DeleteFavouriteResponse.class),
            new SubscriberMethodInfo("handleSaveFavourite", app.model.FavouriteAction.class),
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Shares the profile-save success and error events with ChangeFirstNameFragment,
        // ChangeLastNameFragment and ChangeTelephoneFragment, and EmailValidation with
        // SignUpCredentialsFragment. Each registered screen gets its own call for one post.
        putIndex(new SimpleSubscriberInfo(app.auth.validation.ChangeEmailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleSaveProfileResponse", app.model.SaveProfileResponseEvent.class),
            new SubscriberMethodInfo("handleSaveProfileError", app.model.SaveProfileErrorEvent.class),
            new SubscriberMethodInfo("handleValidateEmail", app.model.EmailValidation.class),
        }));

        // The method name is taken exactly as spelled, handelSearchBestOfferPapp, and the library
        // looks it up by that string, so renaming the method requires changing this string with
        // it. The same request class also reaches PlaceBookingController and BookingController.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.PromotionController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handelSearchBestOfferPapp", com.ralvirex.premiumapp3.feed.SearchBestOfferPapp.class),
        }));

        // BookingHolder and IdHolder both go to a method named handleBooking, two overloads told
        // apart by parameter type. No thread mode is given, so these handlers run on whatever
        // thread posted the event. Only CustomMessageDialogFragment asks for main-thread delivery
        // in this index.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.activities.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleUIStateResponse", app.model.UIStateEvent.class),
            new SubscriberMethodInfo("onLoadFinished", app.model.LoadFinishedEvent.class),
            new SubscriberMethodInfo("handleMapReady", app.model.MapLoadedEvent.class),
            new SubscriberMethodInfo("handleShowNavigationFab", app.model.BooleanFlag.class),
            new SubscriberMethodInfo("checkConnectivity", app.model.NetworkStatusEvent.class),
            new SubscriberMethodInfo("handleBooking", app.model.BookingHolder.class),
            new SubscriberMethodInfo("handleBooking", app.model.IdHolder.class),
            new SubscriberMethodInfo("handleProgressSpinner", com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.class),
            new SubscriberMethodInfo("handleShowToast", app.model.AlertMessage.class),
            new SubscriberMethodInfo("handleHideToast", app.model.VisibilityFlag.class),
            new SubscriberMethodInfo("handleActionBarTitleChange", com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE.class),
        }));

        // Same save-profile pair as the other profile-change screens. A new profile screen would
        // need a new block of this shape with its own class key.
        putIndex(new SimpleSubscriberInfo(app.auth.validation.ChangeFirstNameFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleSaveProfileResponse", app.model.SaveProfileResponseEvent.class),
            new SubscriberMethodInfo("handleSaveProfileError", app.model.SaveProfileErrorEvent.class),
        }));

        // ModuleSelection is also listed for CurrentLocationFragment, LocationController and
        // MapViewFragment. Here the method name is handleEventPermissionActionRequest, which is
        // the name the library looks for on this class.
        putIndex(new SimpleSubscriberInfo(app.dialog.CameraDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventPermissionActionRequest", app.model.ModuleSelection.class),
        }));

        // Only the favourite-save outcome is indexed for this picker; no other event class has a
        // handler listed here.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.FavouriteLocationPickerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleSaveFavouriteResponse", app.model.FavouriteAction.class),
        }));

        // A one-record array is enough. SimpleSubscriberInfo builds method records from it each
        // time the library asks for this class's methods.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.CreditsListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // ToggleSignal is also listed for CurrentLocationFragment under a different method name,
        // so that event reaches both screens whenever both are registered.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.SplashScreenFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleAppPreferencesDownloaded", app.model.ToggleSignal.class),
        }));

        // Success and error outcomes come as different classes, SaveCreditCardResponseEvent and
        // CreditCardSaveResultHolder. Both need records for either outcome to be delivered here.
        putIndex(new SimpleSubscriberInfo(app.profile.SageCardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleSaveCreditCardResponse", app.model.SaveCreditCardResponseEvent.class),
            new SubscriberMethodInfo("handleSaveCreditCardError", app.model.CreditCardSaveResultHolder.class),
        }));

        // UIStateEvent is shared with MainActivity. The login response type comes from the events
        // package, like a few other types in this index.
        putIndex(new SimpleSubscriberInfo(app.profile.LandingPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleLoginEvent", com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE.class),
            new SubscriberMethodInfo("handleUIStateResponse", app.model.UIStateEvent.class),
        }));

        // A single handler for one feed request class that is listed for no other subscriber.
        // Among indexed classes, such a post reaches only this handler.
        putIndex(new SimpleSubscriberInfo(app.background.AppEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleGetAppEventsForUser", com.ralvirex.premiumapp3.feed.GetAppEventsForUser.class),
        }));

        // checkBookingStatus is listed twice, for BookingHolder and IdHolder, like the
        // handleBooking pair in MainActivity. BookingHolder also reaches
        // BookingConfirmationFragment and BookingDetailsFragment, while IdHolder goes only to this
        // controller and MainActivity.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.PlaceBookingController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCheckTransactionStatus", com.ralvirex.premiumapp3.feed.CheckTransactionStatus.class),
            new SubscriberMethodInfo("handleSearchBestOfferPapp", com.ralvirex.premiumapp3.feed.SearchBestOfferPapp.class),
            new SubscriberMethodInfo("handleAppConfirmOffer", com.ralvirex.premiumapp3.feed.AppConfirmOffer.class),
            new SubscriberMethodInfo("checkBookingStatus", app.model.BookingHolder.class),
            new SubscriberMethodInfo("checkBookingStatus", app.model.IdHolder.class),
            new SubscriberMethodInfo("handleUserEventMessage", app.model.AppEventHolder.class),
        }));

        // AddressStage is also listed for BookingController as handleAddressConfirmed, so one
        // address-stage post runs a handler in each registered controller.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.StagesController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleAddressSet", app.model.AddressStage.class),
        }));

        // Besides the common InsetEvent handler, it takes TextFlag, which appears only here,
        // making this fragment the one indexed receiver for that class.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.PromotionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleSearchBestOfferResponse", app.model.TextFlag.class),
        }));

        // For a listed subscriber, the library uses this block to find its handlers, so a handler
        // missing from the array is not found through the index.
        putIndex(new SimpleSubscriberInfo(app.profile.SentResetFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Same save-profile pair as ChangeEmailFragment plus TelephoneValidation, which
        // TelephoneFragment also lists under the same method name.
        putIndex(new SimpleSubscriberInfo(app.auth.validation.ChangeTelephoneFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleSaveProfileResponse", app.model.SaveProfileResponseEvent.class),
            new SubscriberMethodInfo("handleSaveProfileError", app.model.SaveProfileErrorEvent.class),
            new SubscriberMethodInfo("handleValidateTelephone", app.model.TelephoneValidation.class),
        }));

        // ModuleSelection is delivered here and to three other listed subscribers. None of them
        // sets a priority, so all share the default of zero.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.LocationController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePermissionActionRequest", app.model.ModuleSelection.class),
        }));

        // Like the other InsetEvent-only blocks, its single record is created when this index
        // class initializes, not when the fragment first registers.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.AboutFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Lists TelephoneValidation with the same method name as ChangeTelephoneFragment, so a
        // validation result posted while both are registered goes to both.
        putIndex(new SimpleSubscriberInfo(app.profile.TelephoneFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleValidateTelephone", app.model.TelephoneValidation.class),
        }));

        // Lookup for this fragment is one map get on its exact class.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.PromoChoiceFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // IntBounds, ModuleSelection, ThreeFlags and LocationFix are each shared with other
        // subscribers; ThreeFlags, for example, also reaches VehicleController under a different
        // method name. None of these records names a thread mode, so every handler here runs on
        // the posting thread.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.MapViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleGetScreenPosition", app.model.SaveSignal.class),
            new SubscriberMethodInfo("onLocationChanged", app.model.LocationHolder.class),
            new SubscriberMethodInfo("handlePermissionActionRequest", app.model.ModuleSelection.class),
            new SubscriberMethodInfo("handleChangeShownCarTypeMainMapResponse", app.model.CancelSignal.class),
            new SubscriberMethodInfo("handleMapPaddingUpdate", app.model.IntBounds.class),
            new SubscriberMethodInfo("handleShowMap", app.model.ThreeFlags.class),
            new SubscriberMethodInfo("updateVisibleBounds", app.model.MapBoundsUpdate.class),
            new SubscriberMethodInfo("handleGetVehicleMarkersResponse", app.model.VehicleMarkerHolder.class),
            new SubscriberMethodInfo("handleMapConfig", app.model.MapStateHolder.class),
            new SubscriberMethodInfo("onNewLocation", app.model.LocationFix.class),
            new SubscriberMethodInfo("handleTaxiLocation", app.model.TaxiSelection.class),
            new SubscriberMethodInfo("handleTrackingMarkers", app.model.MapBounds.class),
            new SubscriberMethodInfo("handleClearTaxiLocation", app.model.ClearTaxiLocationEvent.class),
            new SubscriberMethodInfo("handleRoute", app.model.RouteLatLngs.class),
        }));

        // Same three-handler shape and event classes as ChangeFirstNameFragment.
        putIndex(new SimpleSubscriberInfo(app.auth.validation.ChangeLastNameFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleSaveProfileResponse", app.model.SaveProfileResponseEvent.class),
            new SubscriberMethodInfo("handleSaveProfileError", app.model.SaveProfileErrorEvent.class),
        }));

        // Blocks that list only InsetEvent differ just in their class key. The key must be the
        // class on which the named method is found.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.DriverNoteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // The validation response comes as TimedFlag and the error as its own event class; both
        // appear only in this block.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.TravelProgramQuestionsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleValidateTravelProgramQAResponse", app.model.TimedFlag.class),
            new SubscriberMethodInfo("handleValidateTravelProgramQAError", app.model.ValidateTravelProgramQAErrorEvent.class),
        }));

        // No sticky flag is given, so a previously posted sticky InsetEvent is not replayed to
        // this screen on registration through this record.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.PickupDateFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // Shares RouteHolder with BookingDetailsFragment and StartSignal with three other screens.
        // AppEventHolder is shared with PlaceBookingController, BookingListFragment and
        // BookingDetailsFragment, and BookingHolder with MainActivity and two others.
        // NavigateSignal is listed only here.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleGoogleRouteResponse", app.model.RouteHolder.class),
            new SubscriberMethodInfo("handlePaymentMethodsUpdated", app.model.PaymentMethodsState.class),
            new SubscriberMethodInfo("handleBookingCancellation", app.model.StartSignal.class),
            new SubscriberMethodInfo("handleReleaseBookingResponse", app.model.NavigateSignal.class),
            new SubscriberMethodInfo("handleUserEventMessage", app.model.AppEventHolder.class),
            new SubscriberMethodInfo("checkBookingStatus", app.model.BookingHolder.class),
        }));

        // Same method names and event classes as the matching pair in BookingFragment, so both
        // screens update from one post when registered.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.VehicleDetailsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBookingUpdate", app.model.ClosedSignal.class),
            new SubscriberMethodInfo("handleBitmapLoaded", app.model.VehicleImageLoaded.class),
        }));

        // Same address-search handlers as AddAddressFragment, with identical names and event
        // classes.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.UpdateAddressFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleGetAddressByQueryResponse", app.model.PopularAddressList.class),
            new SubscriberMethodInfo("handleAutocompleteAddressAvailable", app.model.AutocompleteList.class),
            new SubscriberMethodInfo("handleRecentAddressesForLocationAvailable", app.model.TapSignal.class),
            new SubscriberMethodInfo("handleRecentAddressesAvailable", app.model.ShowSignal.class),
            new SubscriberMethodInfo("handleAddressSet", app.model.StageSelection.class),
        }));

        // Its success and error handlers are shared with the card fragment further down that also
        // takes ReceiptData; StringHolder is the error type in both.
        putIndex(new SimpleSubscriberInfo(app.profile.CardVerificationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleSaveCreditCardJudoSuccess", app.model.SaveCreditCardJudoSuccessEvent.class),
            new SubscriberMethodInfo("handleSaveCreditCardJudoError", app.model.StringHolder.class),
        }));

        // The only block that passes a ThreadMode. handleUIShowDialog uses the three-argument
        // constructor with ThreadMode.MAIN, so the library delivers DialogConfig on the main
        // thread whatever thread posts it. The hide handler keeps the default posting-thread mode.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleUIShowDialog", app.model.DialogConfig.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleUIHideDialog", app.model.TagList.class),
        }));

        // handleBookingListResponse is listed for ResumeSignal and StopSignal, two overloads
        // resolved by parameter type. SwipeSignal is shared with CurrentLocationFragment.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.BookingListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleUserEventMessage", app.model.AppEventHolder.class),
            new SubscriberMethodInfo("handleBookingListResponse", app.model.ResumeSignal.class),
            new SubscriberMethodInfo("handleBookingListResponse", app.model.StopSignal.class),
            new SubscriberMethodInfo("handleBookingListUpdated", app.model.SwipeSignal.class),
            new SubscriberMethodInfo("handleBookingCancellation", app.model.StartSignal.class),
        }));

        // PasswordValidation is handled by a method named handleEvent, both here and in
        // ChangePasswordFragment. EmailValidation is shared with ChangeEmailFragment.
        putIndex(new SimpleSubscriberInfo(app.profile.SignUpCredentialsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleValidateEmail", app.model.EmailValidation.class),
            new SubscriberMethodInfo("handleEvent", app.model.PasswordValidation.class),
        }));

        // Same TokenHolder and ValidationCodeError pair as ValidationCodeFragment, without the
        // email-code handlers.
        putIndex(new SimpleSubscriberInfo(app.auth.validation.ChangeValidationCodeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleConfirmValidationCodeResponse", app.model.TokenHolder.class),
            new SubscriberMethodInfo("handleConfirmValidationCodeError", app.model.ValidationCodeError.class),
        }));

        // RetrySignal and BackSignal carry the password-change outcome and appear only in this
        // block.
        putIndex(new SimpleSubscriberInfo(app.auth.validation.ChangePasswordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleChangePasswordResponse", app.model.RetrySignal.class),
            new SubscriberMethodInfo("handleChangePasswordError", app.model.BackSignal.class),
            new SubscriberMethodInfo("handleEvent", app.model.PasswordValidation.class),
        }));

        // FlagPair appears only here, so this fragment is its one indexed receiver.
        putIndex(new SimpleSubscriberInfo(app.profile.ForgotPasswordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleSendPassword", app.model.FlagPair.class),
        }));

        // Every handler takes a feed request class, and none of those request classes is listed
        // for another subscriber, so among indexed classes each such post is handled only here.
        // Names such as handleConfirmValidationCodeForEmailCode must match the method spelling
        // exactly.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.ProfileController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleChangePassword", com.ralvirex.premiumapp3.feed.ChangePassword.class),
            new SubscriberMethodInfo("handleGetPaymentMethods", com.ralvirex.premiumapp3.feed.GetPaymentMethods.class),
            new SubscriberMethodInfo("handleConfirmValidationCode", com.ralvirex.premiumapp3.feed.ConfirmValidationCode.class),
            new SubscriberMethodInfo("handleConfirmValidationCodeForEmailCode", com.ralvirex.premiumapp3.feed.ConfirmValidationCodeForEmail.class),
            new SubscriberMethodInfo("handleFirebaseFetchToken", com.ralvirex.premiumapp3.feed.FirebaseFetchToken.class),
            new SubscriberMethodInfo("handleUnRegisterDeviceForToken", com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken.class),
            new SubscriberMethodInfo("handleGetPassengerRating", com.ralvirex.premiumapp3.feed.GetPassengerRating.class),
            new SubscriberMethodInfo("handleLogin", com.ralvirex.premiumapp3.feed.Login.class),
            new SubscriberMethodInfo("handleRegister", com.ralvirex.premiumapp3.feed.Register.class),
            new SubscriberMethodInfo("handleSaveCreditCard", com.ralvirex.premiumapp3.feed.SaveCreditCard.class),
            new SubscriberMethodInfo("handleSaveJudoPayCreditCardUsingToken", com.ralvirex.premiumapp3.feed.SaveJudoPayCreditCardUsingToken.class),
            new SubscriberMethodInfo("handleSaveMyPosCreditCardUsingToken", com.ralvirex.premiumapp3.feed.SaveMyPosCreditCardUsingToken.class),
            new SubscriberMethodInfo("handleSaveProfile", com.ralvirex.premiumapp3.feed.SaveProfile.class),
            new SubscriberMethodInfo("handleSendPasswordEmail", com.ralvirex.premiumapp3.feed.SendPasswordEmail.class),
            new SubscriberMethodInfo("handleSetDefaultPaymentMethod", com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod.class),
            new SubscriberMethodInfo("handleUploadPassengerImage", com.ralvirex.premiumapp3.feed.UploadPassengerImage.class),
            new SubscriberMethodInfo("handleValidateEmailAddress", com.ralvirex.premiumapp3.feed.ValidateEmailAddress.class),
            new SubscriberMethodInfo("handleGetPasswordValidationRules", com.ralvirex.premiumapp3.feed.GetPasswordValidationRegex.class),
            new SubscriberMethodInfo("handleValidateTelephone", com.ralvirex.premiumapp3.feed.ValidateTelephone.class),
            new SubscriberMethodInfo("handleDeletePaymentMethod", com.ralvirex.premiumapp3.feed.DeletePaymentMethod.class),
            new SubscriberMethodInfo("handleValidateAccount", com.ralvirex.premiumapp3.feed.ValidateAccount.class),
            new SubscriberMethodInfo("handleSaveAccount", com.ralvirex.premiumapp3.feed.SaveAccount.class),
        }));

        // BitmapLoaded is shared with BookingDetailsFragment under the same onBitmapLoaded name.
        // UserProfileFragment also has an onBitmapLoaded, but for PauseSignal, which the library
        // treats as a separate handler.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBitmapLoaded", app.model.BitmapLoaded.class),
        }));

        // Mixes feed requests with model events: PaymentMethodsState and AddressStage come from
        // the model package. The route-cache check and route request are shared with BookingCache
        // and VehicleController, and the best-offer search request with PromotionController and
        // PlaceBookingController.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.BookingController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCheckCacheSearchBestOfferPapp", com.ralvirex.premiumapp3.feed.CheckSearchBestOfferPappCache.class),
            new SubscriberMethodInfo("handleSearchBestOfferPapp", com.ralvirex.premiumapp3.feed.SearchBestOfferPapp.class),
            new SubscriberMethodInfo("handlePaymentMethodsUpdated", app.model.PaymentMethodsState.class),
            new SubscriberMethodInfo("handleCheckRouteCache", com.ralvirex.premiumapp3.feed.CheckRouteCache.class),
            new SubscriberMethodInfo("handleGetGoogleRoute", com.ralvirex.premiumapp3.feed.GetGoogleRoute.class),
            new SubscriberMethodInfo("handleGetTravelPrograms", com.ralvirex.premiumapp3.feed.GetTravelPrograms.class),
            new SubscriberMethodInfo("handleValidateTravelProgramQA", com.ralvirex.premiumapp3.feed.ValidateTravelProgramQA.class),
            new SubscriberMethodInfo("handleGetAirlines", com.ralvirex.premiumapp3.feed.GetAirlines.class),
            new SubscriberMethodInfo("handleGetFlightsByAirportAndAirline", com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline.class),
            new SubscriberMethodInfo("handleAddressConfirmed", app.model.AddressStage.class),
        }));

        // Three feed request classes, each listed only here.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.SettingsController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleGetAppPreferences", com.ralvirex.premiumapp3.feed.AppPreferences.class),
            new SubscriberMethodInfo("handleSendIsAppV4EnabledInRegistration", com.ralvirex.premiumapp3.feed.IsPremiumAppV4EnabledInRegistration.class),
            new SubscriberMethodInfo("handleGetBlobPreference", com.ralvirex.premiumapp3.feed.GetBlobPreference.class),
        }));

        // ReceiptData is listed only here. The success and error events are shared with
        // CardVerificationFragment.
        putIndex(new SimpleSubscriberInfo(app.profile.AddJudoCardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleSaveCreditCardJudoSuccess", app.model.SaveCreditCardJudoSuccessEvent.class),
            new SubscriberMethodInfo("handleSaveCreditCardJudoError", app.model.StringHolder.class),
            new SubscriberMethodInfo("handleRegister3dSecureRequired", app.model.ReceiptData.class),
        }));

        // handelCheckVehicleMarkersCache is matched by its exact spelling. MapPoints reaches this
        // controller as handleMapMove and ThreeFlags as handleShowMapMarkers, while
        // MapViewFragment takes ThreeFlags as handleShowMap.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.VehicleController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCheckRouteCache", com.ralvirex.premiumapp3.feed.CheckRouteCache.class),
            new SubscriberMethodInfo("handleGetGoogleRoute", com.ralvirex.premiumapp3.feed.GetGoogleRoute.class),
            new SubscriberMethodInfo("handelCheckVehicleMarkersCache", com.ralvirex.premiumapp3.feed.CheckVehicleMarkersCache.class),
            new SubscriberMethodInfo("handleGetVehicleMarkers", com.ralvirex.premiumapp3.feed.GetVehicleMarkers.class),
            new SubscriberMethodInfo("handleMapMove", app.model.MapPoints.class),
            new SubscriberMethodInfo("handleShowMapMarkers", app.model.ThreeFlags.class),
        }));

        // Most event classes here are shared with other screens, while VehicleSelection,
        // CarLocationResult, IndexFlag, SnappedRoute and DequeueSnappedPointEvent appear only in
        // this block. handleGetCarDetails shares its name with a BookingCache handler but takes a
        // different parameter class.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.BookingDetailsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleMapMoving", app.model.MapPoints.class),
            new SubscriberMethodInfo("handlePaymentMethodsUpdated", app.model.PaymentMethodsState.class),
            new SubscriberMethodInfo("handleUserEventMessage", app.model.AppEventHolder.class),
            new SubscriberMethodInfo("checkBookingStatus", app.model.BookingHolder.class),
            new SubscriberMethodInfo("onBitmapLoaded", app.model.BitmapLoaded.class),
            new SubscriberMethodInfo("handleGetCarDetails", app.model.VehicleSelection.class),
            new SubscriberMethodInfo("handleGetCarLocation", app.model.CarLocationResult.class),
            new SubscriberMethodInfo("onNewLocation", app.model.LocationFix.class),
            new SubscriberMethodInfo("onBookingRouteEvent", app.model.IndexFlag.class),
            new SubscriberMethodInfo("handleSnapToRoad", app.model.SnappedRoute.class),
            new SubscriberMethodInfo("handleGoogleRouteResponse", app.model.RouteHolder.class),
            new SubscriberMethodInfo("handleBookingCancellation", app.model.StartSignal.class),
            new SubscriberMethodInfo("moveTaxi", app.model.DequeueSnappedPointEvent.class),
        }));

        // SendPassengerImageDataErrorEvent is shared with DrawerFragment and UserProfileFragment.
        // BitmapImage appears only here.
        putIndex(new SimpleSubscriberInfo(app.profile.ProfileImageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("eventNewProfileImage", app.model.BitmapImage.class),
            new SubscriberMethodInfo("handleSendPassengerImageDataError", app.model.SendPassengerImageDataErrorEvent.class),
        }));

        // handleGetFavouritesRequest is listed for FavouriteAddressesResult and
        // DeleteFavouriteResponse, two overloads chosen by parameter type.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleGetFavouritesRequest", app.model.FavouriteAddressesResult.class),
            new SubscriberMethodInfo("handleGetFavouritesRequest", app.model.DeleteFavouriteResponse.class),
        }));

        // RegistrationOutcome appears only here, so this fragment is its one indexed receiver.
        putIndex(new SimpleSubscriberInfo(app.profile.SignUpContractFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleRegisterResponse", app.model.RegistrationOutcome.class),
        }));

        // One feed request class, handled only here among indexed subscribers.
        putIndex(new SimpleSubscriberInfo(app.background.CoverageCache.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleGetCabXOperatorCoverage", com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage.class),
        }));

        // The card-save success event goes to a method named handleSetDefaultPaymentTypeResponse
        // here, while SelectPaymentFragment routes the same class to its card-save handler. The
        // library matches per subscriber class, so each gets its own call.
        putIndex(new SimpleSubscriberInfo(app.profile.AddMyPosCardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleMyPosStoreCardOnActivityResultError", app.model.ClearSignal.class),
            new SubscriberMethodInfo("handleSaveMyPosCreditCard", app.model.SaveMyPosCreditCardErrorEvent.class),
            new SubscriberMethodInfo("handleSetDefaultPaymentTypeResponse", app.model.SaveMyPosCreditCardSuccessEvent.class),
        }));

        // Takes the address-lookup requests from the feed package, each listed only for this
        // controller. It also takes AddressStageSelection, shared with ConfirmPickupFragment and
        // BaseLocationPickerFragment.
        putIndex(new SimpleSubscriberInfo(com.ralvirex.premiumapp3.services.AddressController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleAutocompleteLookup", com.ralvirex.premiumapp3.feed.AutocompleteLookup.class),
            new SubscriberMethodInfo("handleGetAddressByQuery", com.ralvirex.premiumapp3.feed.GetAddressByQuery.class),
            new SubscriberMethodInfo("handleGetRecentAddresses", com.ralvirex.premiumapp3.feed.GetRecentAddresses.class),
            new SubscriberMethodInfo("handleGetRecentAddressesForLocation", com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation.class),
            new SubscriberMethodInfo("handleGetReverseGeocode", com.ralvirex.premiumapp3.feed.GetReverseGeocode.class),
            new SubscriberMethodInfo("handleGooglePlaceLookup", com.ralvirex.premiumapp3.feed.GooglePlaceLookup.class),
            new SubscriberMethodInfo("handleGetFavouriteAddresses", com.ralvirex.premiumapp3.feed.GetFavouriteAddresses.class),
            new SubscriberMethodInfo("handleDeleteFavourite", com.ralvirex.premiumapp3.feed.DeleteFavourite.class),
            new SubscriberMethodInfo("handleSaveFavourite", com.ralvirex.premiumapp3.feed.SaveFavourite.class),
            new SubscriberMethodInfo("handleAddressFound", app.model.AddressStageSelection.class),
        }));

        // Like every block, it is built once in the static initializer and shared by all instances
        // of this index class.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.CitiesListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // onBitmapLoaded here takes PauseSignal, matching DrawerFragment's PauseSignal handler by
        // event class though not by name. RefreshSignal appears only here.
        putIndex(new SimpleSubscriberInfo(app.auth.validation.UserProfileFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBitmapLoaded", app.model.PauseSignal.class),
            new SubscriberMethodInfo("handleProfileImage", app.model.ImageBitmap.class),
            new SubscriberMethodInfo("handleSendPassengerImageDataResponse", app.model.SendPassengerImageDataResponseEvent.class),
            new SubscriberMethodInfo("handleSendPassengerImageDataError", app.model.SendPassengerImageDataErrorEvent.class),
            new SubscriberMethodInfo("handlePassengerRating", app.model.RefreshSignal.class),
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
        }));

        // FlightList and AirlineList appear only in this block, alongside the common InsetEvent
        // handler.
        putIndex(new SimpleSubscriberInfo(app.ui.screens.SelectFlightPickupFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventInset", app.model.InsetEvent.class),
            new SubscriberMethodInfo("handleGetFlightsByAirportAndAirlineResponse", app.model.FlightList.class),
            new SubscriberMethodInfo("handleGetFlightAirlinesResponse", app.model.AirlineList.class),
        }));

    }

    /**
     * Keys the entry by info.getSubscriberClass(). A second call for a class already present
     * replaces the earlier entry instead of merging handler lists, so two blocks for one class
     * would leave only the later one. A null info throws NullPointerException at the getter call.
     * Being public and static, it can also be called after initialization to add entries to the
     * same map.
     */
    public static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * The SubscriberInfoIndex method the library calls with a subscriber's class. It answers with
     * a single hash lookup on that exact class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Class does not override equals, so keys compare by identity. A class of the same name
        // loaded by another class loader does not match.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A non-null result means the class has a block above, and the same SimpleSubscriberInfo
        // object comes back on every call for that class.
        if (info != null) {
            return info;
        } else {
            // Null tells the library this class is not in the index. For example, a call with
            // String.class finds no entry and lands here.
            return null;
        }
    }
}
