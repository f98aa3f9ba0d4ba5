/*
 * Turns the booking_details_screen layout into one object holding typed references to its 84
 * required views under a FrameLayout root. inflate builds the view tree and hands it to bind,
 * which looks up every id in a fixed order and either passes all results to the constructor or
 * throws a NullPointerException naming the first id it could not find. Ten of the fields are
 * nested row bindings that bind builds from sub-views as it reaches them. After a successful bind
 * no field is null; callers then read the fields directly, and getRoot supplies the root view for
 * display.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class BookingDetailsScreenBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind fills it by casting the view it was given, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final MaterialCardView bookingDetailsCard;

  @NonNull
  public final View divider1;

  @NonNull
  public final LinearLayout layoutVendor;

  @NonNull
  public final ImageView bookingDetailsRewardsGift;

  @NonNull
  public final FrameLayout loadingTextLayout;

  /**
   * Typed as CoordinatorLayout while the root is a FrameLayout, so a successful bind means this is
   * a separate view inside the root rather than the root itself.
   */
  @NonNull
  public final CoordinatorLayout bookingDetailsScreen;

  @NonNull
  public final TextView txtVendor;

  @NonNull
  public final LinearLayout bookingDetailsRewardsContainer;

  @NonNull
  public final MaterialCardView stagesCard;

  @NonNull
  public final NestedScrollView bottomSheetLayout;

  @NonNull
  public final FrameLayout bookingDetailsGradientBackground;

  /**
   * Many views come in pairs with suffix 1 and 2 (call and cancel icons, cancel actions, driver
   * cards, images, names, ratings, share icons, vehicle details and their loaders); each suffix is
   * its own id and field, so changing one view leaves its partner untouched.
   */
  @NonNull
  public final IconicsTextView callDriverIcon1;

  @NonNull
  public final IconicsTextView callDriverIcon2;

  /**
   * cancel1 is a FloatingButton but cancel2 is a MaterialCardView; the two share only their View
   * base, so code treating them alike must go through View methods. shareBookingBtn1 and
   * shareBookingBtn2 differ in the same way.
   */
  @NonNull
  public final FloatingButton cancel1;

  @NonNull
  public final MaterialCardView cancel2;

  @NonNull
  public final FrameLayout cancelAction1;

  @NonNull
  public final FrameLayout cancelAction2;

  @NonNull
  public final IconicsTextView cancelIcon1;

  @NonNull
  public final IconicsTextView cancelIcon2;

  /**
   * A nested IconTextRowBinding2 rather than a raw view: its icon and text are searched for only
   * inside the carDetail sub-view. costDetail, dateDetail, paymentDetail, promoDetail and
   * timeDetail are built the same way, which is what lets all six rows reuse the same inner ids.
   */
  @NonNull
  public final IconTextRowBinding2 carDetail;

  @NonNull
  public final IconTextRowBinding2 costDetail;

  @NonNull
  public final IconTextRowBinding2 dateDetail;

  /**
   * Nested DetailRowBinding built from the pickupBox sub-view; destinationBox, via1Box and via2Box
   * are built the same way, each searched only within its own sub-view.
   */
  @NonNull
  public final DetailRowBinding pickupBox;

  /**
   * Kept as plain View, like divider1 and the top, middle and bottom dividers, so only base View
   * methods are reachable without a cast.
   */
  @NonNull
  public final View pill1;

  @NonNull
  public final View pill3;

  @NonNull
  public final MaterialCardView driverCard1;

  @NonNull
  public final MaterialCardView driverCard2;

  @NonNull
  public final LinearLayout panelLeft;

  @NonNull
  public final LinearLayout panelRight;

  @NonNull
  public final ImageView driverImage1;

  @NonNull
  public final ImageView driverImage2;

  @NonNull
  public final MaterialCardView shareBookingBtn2;

  @NonNull
  public final MaterialCardView submitRating;

  @NonNull
  public final SkeletonLoadingView driverImageLoading1;

  @NonNull
  public final SkeletonLoadingView driverImageLoading2;

  @NonNull
  public final TextView driverName1;

  @NonNull
  public final TextView driverName2;

  @NonNull
  public final SkeletonLoadingView driverNameLoading1;

  @NonNull
  public final SkeletonLoadingView driverNameLoading2;

  @NonNull
  public final TextView driverRating1;

  @NonNull
  public final TextView driverRating2;

  @NonNull
  public final TextView driverRatingStar1;

  @NonNull
  public final TextView driverRatingStar2;

  @NonNull
  public final MaterialCardView bottomSheet;

  @NonNull
  public final TextView bookingDetaisRewardsTxt;

  @NonNull
  public final TextView submitRatingTxt;

  @NonNull
  public final LinearLayout promoPanel;

  @NonNull
  public final LinearLayout footerLeft;

  @NonNull
  public final LinearLayout footerRight;

  @NonNull
  public final FloatingButton shareBookingBtn1;

  /**
   * myLocationIcon is an IconicsButton with its own id, separate from the FloatingButton
   * myLocation further down; both are looked up and both must exist.
   */
  @NonNull
  public final IconicsButton myLocationIcon;

  @NonNull
  public final IconTextRowBinding2 paymentDetail;

  @NonNull
  public final DetailRowBinding destinationBox;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final IconTextRowBinding2 promoDetail;

  @NonNull
  public final FloatingButton myLocation;

  @NonNull
  public final MaterialCardView searchCard;

  @NonNull
  public final IconicsTextView shareBookingIcon1;

  @NonNull
  public final IconicsTextView shareBookingIcon2;

  /**
   * A TextSwitcher, not a TextView: setText on it shows the new text in its next child TextView
   * with its animation, and it needs its child TextViews, from the layout or a factory, before
   * that call. stageMessageText is the same.
   */
  @NonNull
  public final TextSwitcher stageTitleText;

  @NonNull
  public final TextSwitcher stageMessageText;

  @NonNull
  public final MaterialCardView bookingRating;

  /**
   * animationOne to animationFive share one type and are told apart only by position in the
   * constructor call, so their order there decides which view each field gets.
   */
  @NonNull
  public final LottieAnimationView animationOne;

  @NonNull
  public final LottieAnimationView animationTwo;

  @NonNull
  public final LottieAnimationView animationThree;

  @NonNull
  public final LottieAnimationView animationFour;

  @NonNull
  public final LottieAnimationView animationFive;

  @NonNull
  public final MaterialCardView instructionsCard;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final IconTextRowBinding2 timeDetail;

  @NonNull
  public final TextView instructionsDescription;

  @NonNull
  public final TextView vehicleDetails1;

  @NonNull
  public final TextView vehicleDetails2;

  @NonNull
  public final TextView txtJobId;

  @NonNull
  public final TextView txtJobStatus;

  @NonNull
  public final TextView txtJobTitle;

  @NonNull
  public final TextView detailSix;

  @NonNull
  public final SkeletonLoadingView vehicleDetailsLoading1;

  @NonNull
  public final SkeletonLoadingView vehicleDetailsLoading2;

  @NonNull
  public final DetailRowBinding via1Box;

  @NonNull
  public final DetailRowBinding via2Box;

  /**
   * Stores every argument in the field of the same name. Because many parameters share a type,
   * swapping two same-typed arguments, for example driverName1 and driverName2, still compiles but
   * gives each field the other's view. bind is the only shown caller and checks each view for null
   * before it gets here.
   */
  public BookingDetailsScreenBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame, @NonNull MaterialCardView bookingDetailsCard, @NonNull View divider1, @NonNull LinearLayout layoutVendor, @NonNull ImageView bookingDetailsRewardsGift, @NonNull FrameLayout loadingTextLayout, @NonNull CoordinatorLayout bookingDetailsScreen, @NonNull TextView txtVendor, @NonNull LinearLayout bookingDetailsRewardsContainer, @NonNull MaterialCardView stagesCard, @NonNull NestedScrollView bottomSheetLayout, @NonNull FrameLayout bookingDetailsGradientBackground, @NonNull IconicsTextView callDriverIcon1, @NonNull IconicsTextView callDriverIcon2, @NonNull FloatingButton cancel1, @NonNull MaterialCardView cancel2, @NonNull FrameLayout cancelAction1, @NonNull FrameLayout cancelAction2, @NonNull IconicsTextView cancelIcon1, @NonNull IconicsTextView cancelIcon2, @NonNull IconTextRowBinding2 carDetail, @NonNull IconTextRowBinding2 costDetail, @NonNull IconTextRowBinding2 dateDetail, @NonNull DetailRowBinding pickupBox, @NonNull View pill1, @NonNull View pill3, @NonNull MaterialCardView driverCard1, @NonNull MaterialCardView driverCard2, @NonNull LinearLayout panelLeft, @NonNull LinearLayout panelRight, @NonNull ImageView driverImage1, @NonNull ImageView driverImage2, @NonNull MaterialCardView shareBookingBtn2, @NonNull MaterialCardView submitRating, @NonNull SkeletonLoadingView driverImageLoading1, @NonNull SkeletonLoadingView driverImageLoading2, @NonNull TextView driverName1, @NonNull TextView driverName2, @NonNull SkeletonLoadingView driverNameLoading1, @NonNull SkeletonLoadingView driverNameLoading2, @NonNull TextView driverRating1, @NonNull TextView driverRating2, @NonNull TextView driverRatingStar1, @NonNull TextView driverRatingStar2, @NonNull MaterialCardView bottomSheet, @NonNull TextView bookingDetaisRewardsTxt, @NonNull TextView submitRatingTxt, @NonNull LinearLayout promoPanel, @NonNull LinearLayout footerLeft, @NonNull LinearLayout footerRight, @NonNull FloatingButton shareBookingBtn1, @NonNull IconicsButton myLocationIcon, @NonNull IconTextRowBinding2 paymentDetail, @NonNull DetailRowBinding destinationBox, @NonNull View topDivider, @NonNull View middleDivider, @NonNull View bottomDivider, @NonNull IconTextRowBinding2 promoDetail, @NonNull FloatingButton myLocation, @NonNull MaterialCardView searchCard, @NonNull IconicsTextView shareBookingIcon1, @NonNull IconicsTextView shareBookingIcon2, @NonNull TextSwitcher stageTitleText, @NonNull TextSwitcher stageMessageText, @NonNull MaterialCardView bookingRating, @NonNull LottieAnimationView animationOne, @NonNull LottieAnimationView animationTwo, @NonNull LottieAnimationView animationThree, @NonNull LottieAnimationView animationFour, @NonNull LottieAnimationView animationFive, @NonNull MaterialCardView instructionsCard, @NonNull TextView instructionsLabel, @NonNull IconTextRowBinding2 timeDetail, @NonNull TextView instructionsDescription, @NonNull TextView vehicleDetails1, @NonNull TextView vehicleDetails2, @NonNull TextView txtJobId, @NonNull TextView txtJobStatus, @NonNull TextView txtJobTitle, @NonNull TextView detailSix, @NonNull SkeletonLoadingView vehicleDetailsLoading1, @NonNull SkeletonLoadingView vehicleDetailsLoading2, @NonNull DetailRowBinding via1Box, @NonNull DetailRowBinding via2Box) {
    this.rootView = rootView;
    this.frame = frame;
    this.bookingDetailsCard = bookingDetailsCard;
    this.divider1 = divider1;
    this.layoutVendor = layoutVendor;
    this.bookingDetailsRewardsGift = bookingDetailsRewardsGift;
    this.loadingTextLayout = loadingTextLayout;
    this.bookingDetailsScreen = bookingDetailsScreen;
    this.txtVendor = txtVendor;
    this.bookingDetailsRewardsContainer = bookingDetailsRewardsContainer;
    this.stagesCard = stagesCard;
    this.bottomSheetLayout = bottomSheetLayout;
    this.bookingDetailsGradientBackground = bookingDetailsGradientBackground;
    this.callDriverIcon1 = callDriverIcon1;
    this.callDriverIcon2 = callDriverIcon2;
    this.cancel1 = cancel1;
    this.cancel2 = cancel2;
    this.cancelAction1 = cancelAction1;
    this.cancelAction2 = cancelAction2;
    this.cancelIcon1 = cancelIcon1;
    this.cancelIcon2 = cancelIcon2;
    this.carDetail = carDetail;
    this.costDetail = costDetail;
    this.dateDetail = dateDetail;
    this.pickupBox = pickupBox;
    this.pill1 = pill1;
    this.pill3 = pill3;
    this.driverCard1 = driverCard1;
    this.driverCard2 = driverCard2;
    this.panelLeft = panelLeft;
    this.panelRight = panelRight;
    this.driverImage1 = driverImage1;
    this.driverImage2 = driverImage2;
    this.shareBookingBtn2 = shareBookingBtn2;
    this.submitRating = submitRating;
    this.driverImageLoading1 = driverImageLoading1;
    this.driverImageLoading2 = driverImageLoading2;
    this.driverName1 = driverName1;
    this.driverName2 = driverName2;
    this.driverNameLoading1 = driverNameLoading1;
    this.driverNameLoading2 = driverNameLoading2;
    this.driverRating1 = driverRating1;
    this.driverRating2 = driverRating2;
    this.driverRatingStar1 = driverRatingStar1;
    this.driverRatingStar2 = driverRatingStar2;
    this.bottomSheet = bottomSheet;
    this.bookingDetaisRewardsTxt = bookingDetaisRewardsTxt;
    this.submitRatingTxt = submitRatingTxt;
    this.promoPanel = promoPanel;
    this.footerLeft = footerLeft;
    this.footerRight = footerRight;
    this.shareBookingBtn1 = shareBookingBtn1;
    this.myLocationIcon = myLocationIcon;
    this.paymentDetail = paymentDetail;
    this.destinationBox = destinationBox;
    this.topDivider = topDivider;
    this.middleDivider = middleDivider;
    this.bottomDivider = bottomDivider;
    this.promoDetail = promoDetail;
    this.myLocation = myLocation;
    this.searchCard = searchCard;
    this.shareBookingIcon1 = shareBookingIcon1;
    this.shareBookingIcon2 = shareBookingIcon2;
    this.stageTitleText = stageTitleText;
    this.stageMessageText = stageMessageText;
    this.bookingRating = bookingRating;
    this.animationOne = animationOne;
    this.animationTwo = animationTwo;
    this.animationThree = animationThree;
    this.animationFour = animationFour;
    this.animationFive = animationFive;
    this.instructionsCard = instructionsCard;
    this.instructionsLabel = instructionsLabel;
    this.timeDetail = timeDetail;
    this.instructionsDescription = instructionsDescription;
    this.vehicleDetails1 = vehicleDetails1;
    this.vehicleDetails2 = vehicleDetails2;
    this.txtJobId = txtJobId;
    this.txtJobStatus = txtJobStatus;
    this.txtJobTitle = txtJobTitle;
    this.detailSix = detailSix;
    this.vehicleDetailsLoading1 = vehicleDetailsLoading1;
    this.vehicleDetailsLoading2 = vehicleDetailsLoading2;
    this.via1Box = via1Box;
    this.via2Box = via2Box;
  }

  /**
   * Returns the FrameLayout root typed as View, as the ViewBinding interface declares; callers who
   * need FrameLayout methods can read rootView instead.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the call returns the layout's own root, which bind needs,
   * while a non-null parent still supplies layout params. Attaching is then done by hand with
   * addView, so when attachToParent is true parent must not be null.
   */
  @NonNull
  public static BookingDetailsScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.booking_details_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a required id is missing the exception is thrown with the
    // new view already added to parent.
    return bind(root);
  }

  /**
   * Finds every required view under rootView, stopping at the first one that is absent, and builds
   * nested row bindings as they are reached. rootView must be the layout's FrameLayout root,
   * because the final step casts it; findViewById checks rootView itself as well as its
   * descendants.
   */
  @NonNull
  public static BookingDetailsScreenBinding bind(@NonNull View rootView) {
    // Overwritten just before each lookup, so after a break it still holds the id that came back
    // null.
    int id;
    // The labelled block acts as a forward jump: each failed lookup breaks out to the error code
    // after the block, and the block is otherwise left only through the return at its end.
    missingId: {
      // Lookups run top to bottom, so the first absent id is the one reported: if frame exists but
      // bookingDetailsCard does not, id holds R.id.bookingDetailsCard when the break fires. Since
      // frame is a FrameLayout like the root, findViewById may return rootView itself here if the
      // root carries this id.
      id = R.id.frame;
      FrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.bookingDetailsCard;
      MaterialCardView bookingDetailsCard = rootView.findViewById(id);
      if (bookingDetailsCard == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.layoutVendor;
      LinearLayout layoutVendor = rootView.findViewById(id);
      if (layoutVendor == null) {
        break missingId;
      }

      id = R.id.bookingDetailsRewardsGift;
      ImageView bookingDetailsRewardsGift = rootView.findViewById(id);
      if (bookingDetailsRewardsGift == null) {
        break missingId;
      }

      id = R.id.loadingTextLayout;
      FrameLayout loadingTextLayout = rootView.findViewById(id);
      if (loadingTextLayout == null) {
        break missingId;
      }

      id = R.id.bookingDetailsScreen;
      CoordinatorLayout bookingDetailsScreen = rootView.findViewById(id);
      if (bookingDetailsScreen == null) {
        break missingId;
      }

      id = R.id.txtVendor;
      TextView txtVendor = rootView.findViewById(id);
      if (txtVendor == null) {
        break missingId;
      }

      id = R.id.bookingDetailsRewardsContainer;
      LinearLayout bookingDetailsRewardsContainer = rootView.findViewById(id);
      if (bookingDetailsRewardsContainer == null) {
        break missingId;
      }

      id = R.id.stagesCard;
      MaterialCardView stagesCard = rootView.findViewById(id);
      if (stagesCard == null) {
        break missingId;
      }

      id = R.id.bottomSheetLayout;
      NestedScrollView bottomSheetLayout = rootView.findViewById(id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.bookingDetailsGradientBackground;
      FrameLayout bookingDetailsGradientBackground = rootView.findViewById(id);
      if (bookingDetailsGradientBackground == null) {
        break missingId;
      }

      id = R.id.callDriverIcon1;
      IconicsTextView callDriverIcon1 = rootView.findViewById(id);
      if (callDriverIcon1 == null) {
        break missingId;
      }

      id = R.id.callDriverIcon2;
      IconicsTextView callDriverIcon2 = rootView.findViewById(id);
      if (callDriverIcon2 == null) {
        break missingId;
      }

      id = R.id.cancel1;
      FloatingButton cancel1 = rootView.findViewById(id);
      if (cancel1 == null) {
        break missingId;
      }

      id = R.id.cancel2;
      MaterialCardView cancel2 = rootView.findViewById(id);
      if (cancel2 == null) {
        break missingId;
      }

      id = R.id.cancelAction1;
      FrameLayout cancelAction1 = rootView.findViewById(id);
      if (cancelAction1 == null) {
        break missingId;
      }

      id = R.id.cancelAction2;
      FrameLayout cancelAction2 = rootView.findViewById(id);
      if (cancelAction2 == null) {
        break missingId;
      }

      id = R.id.cancelIcon1;
      IconicsTextView cancelIcon1 = rootView.findViewById(id);
      if (cancelIcon1 == null) {
        break missingId;
      }

      id = R.id.cancelIcon2;
      IconicsTextView cancelIcon2 = rootView.findViewById(id);
      if (cancelIcon2 == null) {
        break missingId;
      }

      id = R.id.carDetail;
      // The included row is first fetched as a plain View, so the null check tests the include
      // itself before IconTextRowBinding2.bind searches for icon and text inside it.
      View carDetailView = rootView.findViewById(id);
      if (carDetailView == null) {
        break missingId;
      }
      // If this row lacks its icon or text, IconTextRowBinding2.bind throws its own
      // NullPointerException naming that inner id; that exception leaves this method at once and
      // never reaches the missingId path below.
      IconTextRowBinding2 carDetail = IconTextRowBinding2.bind(carDetailView);

      id = R.id.costDetail;
      View costDetailView = rootView.findViewById(id);
      if (costDetailView == null) {
        break missingId;
      }
      // The same inner ids used for carDetail are searched again, but only inside costDetailView,
      // so the two rows resolve to different icon and text views.
      IconTextRowBinding2 costDetail = IconTextRowBinding2.bind(costDetailView);

      id = R.id.dateDetail;
      View dateDetailView = rootView.findViewById(id);
      if (dateDetailView == null) {
        break missingId;
      }
      IconTextRowBinding2 dateDetail = IconTextRowBinding2.bind(dateDetailView);

      id = R.id.pickupBox;
      View pickupBoxView = rootView.findViewById(id);
      if (pickupBoxView == null) {
        break missingId;
      }
      // DetailRowBinding.bind receives only this sub-view, so whatever it looks up is resolved
      // inside pickupBox and not across the whole screen.
      DetailRowBinding pickupBox = DetailRowBinding.bind(pickupBoxView);

      id = R.id.pill1;
      View pill1 = rootView.findViewById(id);
      if (pill1 == null) {
        break missingId;
      }

      id = R.id.pill3;
      View pill3 = rootView.findViewById(id);
      if (pill3 == null) {
        break missingId;
      }

      id = R.id.driverCard1;
      MaterialCardView driverCard1 = rootView.findViewById(id);
      if (driverCard1 == null) {
        break missingId;
      }

      id = R.id.driverCard2;
      MaterialCardView driverCard2 = rootView.findViewById(id);
      if (driverCard2 == null) {
        break missingId;
      }

      id = R.id.panelLeft;
      LinearLayout panelLeft = rootView.findViewById(id);
      if (panelLeft == null) {
        break missingId;
      }

      id = R.id.panelRight;
      LinearLayout panelRight = rootView.findViewById(id);
      if (panelRight == null) {
        break missingId;
      }

      // driverImage1 and driverImage2 are required even though they belong to different cards; the
      // layout must contain both, or bind stops here with the first one that is absent.
      id = R.id.driverImage1;
      ImageView driverImage1 = rootView.findViewById(id);
      if (driverImage1 == null) {
        break missingId;
      }

      id = R.id.driverImage2;
      ImageView driverImage2 = rootView.findViewById(id);
      if (driverImage2 == null) {
        break missingId;
      }

      id = R.id.shareBookingBtn2;
      MaterialCardView shareBookingBtn2 = rootView.findViewById(id);
      if (shareBookingBtn2 == null) {
        break missingId;
      }

      id = R.id.submitRating;
      MaterialCardView submitRating = rootView.findViewById(id);
      if (submitRating == null) {
        break missingId;
      }

      id = R.id.driverImageLoading1;
      SkeletonLoadingView driverImageLoading1 = rootView.findViewById(id);
      if (driverImageLoading1 == null) {
        break missingId;
      }

      id = R.id.driverImageLoading2;
      SkeletonLoadingView driverImageLoading2 = rootView.findViewById(id);
      if (driverImageLoading2 == null) {
        break missingId;
      }

      id = R.id.driverName1;
      TextView driverName1 = rootView.findViewById(id);
      if (driverName1 == null) {
        break missingId;
      }

      id = R.id.driverName2;
      TextView driverName2 = rootView.findViewById(id);
      if (driverName2 == null) {
        break missingId;
      }

      id = R.id.driverNameLoading1;
      SkeletonLoadingView driverNameLoading1 = rootView.findViewById(id);
      if (driverNameLoading1 == null) {
        break missingId;
      }

      id = R.id.driverNameLoading2;
      SkeletonLoadingView driverNameLoading2 = rootView.findViewById(id);
      if (driverNameLoading2 == null) {
        break missingId;
      }

      id = R.id.driverRating1;
      TextView driverRating1 = rootView.findViewById(id);
      if (driverRating1 == null) {
        break missingId;
      }

      id = R.id.driverRating2;
      TextView driverRating2 = rootView.findViewById(id);
      if (driverRating2 == null) {
        break missingId;
      }

      id = R.id.driverRatingStar1;
      TextView driverRatingStar1 = rootView.findViewById(id);
      if (driverRatingStar1 == null) {
        break missingId;
      }

      id = R.id.driverRatingStar2;
      TextView driverRatingStar2 = rootView.findViewById(id);
      if (driverRatingStar2 == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      MaterialCardView bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bookingDetaisRewardsTxt;
      TextView bookingDetaisRewardsTxt = rootView.findViewById(id);
      if (bookingDetaisRewardsTxt == null) {
        break missingId;
      }

      id = R.id.submitRatingTxt;
      TextView submitRatingTxt = rootView.findViewById(id);
      if (submitRatingTxt == null) {
        break missingId;
      }

      id = R.id.promoPanel;
      LinearLayout promoPanel = rootView.findViewById(id);
      if (promoPanel == null) {
        break missingId;
      }

      id = R.id.footerLeft;
      LinearLayout footerLeft = rootView.findViewById(id);
      if (footerLeft == null) {
        break missingId;
      }

      id = R.id.footerRight;
      LinearLayout footerRight = rootView.findViewById(id);
      if (footerRight == null) {
        break missingId;
      }

      id = R.id.shareBookingBtn1;
      FloatingButton shareBookingBtn1 = rootView.findViewById(id);
      if (shareBookingBtn1 == null) {
        break missingId;
      }

      id = R.id.myLocationIcon;
      IconicsButton myLocationIcon = rootView.findViewById(id);
      if (myLocationIcon == null) {
        break missingId;
      }

      id = R.id.paymentDetail;
      View paymentDetailView = rootView.findViewById(id);
      if (paymentDetailView == null) {
        break missingId;
      }
      // Sixth-from-last of the nested rows built the same way as carDetail; its lookup order
      // relative to the plain views around it decides which id is reported when several are
      // missing.
      IconTextRowBinding2 paymentDetail = IconTextRowBinding2.bind(paymentDetailView);

      id = R.id.destinationBox;
      View destinationBoxView = rootView.findViewById(id);
      if (destinationBoxView == null) {
        break missingId;
      }
      // Built from its own sub-view like pickupBox, so the pickup and destination rows can share
      // inner ids without clashing.
      DetailRowBinding destinationBox = DetailRowBinding.bind(destinationBoxView);

      id = R.id.topDivider;
      View topDivider = rootView.findViewById(id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.middleDivider;
      View middleDivider = rootView.findViewById(id);
      if (middleDivider == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.promoDetail;
      View promoDetailView = rootView.findViewById(id);
      if (promoDetailView == null) {
        break missingId;
      }
      // promoDetail is bound separately from promoPanel, the LinearLayout found earlier; they are
      // two distinct ids and both must exist.
      IconTextRowBinding2 promoDetail = IconTextRowBinding2.bind(promoDetailView);

      id = R.id.myLocation;
      FloatingButton myLocation = rootView.findViewById(id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.searchCard;
      MaterialCardView searchCard = rootView.findViewById(id);
      if (searchCard == null) {
        break missingId;
      }

      id = R.id.shareBookingIcon1;
      IconicsTextView shareBookingIcon1 = rootView.findViewById(id);
      if (shareBookingIcon1 == null) {
        break missingId;
      }

      id = R.id.shareBookingIcon2;
      IconicsTextView shareBookingIcon2 = rootView.findViewById(id);
      if (shareBookingIcon2 == null) {
        break missingId;
      }

      id = R.id.stageTitleText;
      TextSwitcher stageTitleText = rootView.findViewById(id);
      if (stageTitleText == null) {
        break missingId;
      }

      id = R.id.stageMessageText;
      TextSwitcher stageMessageText = rootView.findViewById(id);
      if (stageMessageText == null) {
        break missingId;
      }

      id = R.id.bookingRating;
      MaterialCardView bookingRating = rootView.findViewById(id);
      if (bookingRating == null) {
        break missingId;
      }

      // Each animation view is only found here; bind sets no animation on it and starts nothing.
      id = R.id.animationOne;
      LottieAnimationView animationOne = rootView.findViewById(id);
      if (animationOne == null) {
        break missingId;
      }

      id = R.id.animationTwo;
      LottieAnimationView animationTwo = rootView.findViewById(id);
      if (animationTwo == null) {
        break missingId;
      }

      id = R.id.animationThree;
      LottieAnimationView animationThree = rootView.findViewById(id);
      if (animationThree == null) {
        break missingId;
      }

      id = R.id.animationFour;
      LottieAnimationView animationFour = rootView.findViewById(id);
      if (animationFour == null) {
        break missingId;
      }

      id = R.id.animationFive;
      LottieAnimationView animationFive = rootView.findViewById(id);
      if (animationFive == null) {
        break missingId;
      }

      id = R.id.instructionsCard;
      MaterialCardView instructionsCard = rootView.findViewById(id);
      if (instructionsCard == null) {
        break missingId;
      }

      id = R.id.instructionsLabel;
      TextView instructionsLabel = rootView.findViewById(id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.timeDetail;
      View timeDetailView = rootView.findViewById(id);
      if (timeDetailView == null) {
        break missingId;
      }
      // timeDetail is found between instructionsLabel and instructionsDescription, so in a layout
      // missing several of these the earliest in this sequence is the one named.
      IconTextRowBinding2 timeDetail = IconTextRowBinding2.bind(timeDetailView);

      id = R.id.instructionsDescription;
      TextView instructionsDescription = rootView.findViewById(id);
      if (instructionsDescription == null) {
        break missingId;
      }

      id = R.id.vehicleDetails1;
      TextView vehicleDetails1 = rootView.findViewById(id);
      if (vehicleDetails1 == null) {
        break missingId;
      }

      id = R.id.vehicleDetails2;
      TextView vehicleDetails2 = rootView.findViewById(id);
      if (vehicleDetails2 == null) {
        break missingId;
      }

      id = R.id.txtJobId;
      TextView txtJobId = rootView.findViewById(id);
      if (txtJobId == null) {
        break missingId;
      }

      id = R.id.txtJobStatus;
      TextView txtJobStatus = rootView.findViewById(id);
      if (txtJobStatus == null) {
        break missingId;
      }

      id = R.id.txtJobTitle;
      TextView txtJobTitle = rootView.findViewById(id);
      if (txtJobTitle == null) {
        break missingId;
      }

      id = R.id.detailSix;
      TextView detailSix = rootView.findViewById(id);
      if (detailSix == null) {
        break missingId;
      }

      id = R.id.vehicleDetailsLoading1;
      SkeletonLoadingView vehicleDetailsLoading1 = rootView.findViewById(id);
      if (vehicleDetailsLoading1 == null) {
        break missingId;
      }

      id = R.id.vehicleDetailsLoading2;
      SkeletonLoadingView vehicleDetailsLoading2 = rootView.findViewById(id);
      if (vehicleDetailsLoading2 == null) {
        break missingId;
      }

      id = R.id.via1Box;
      View via1BoxView = rootView.findViewById(id);
      if (via1BoxView == null) {
        break missingId;
      }
      // via1Box and via2Box are both required; a layout that omits either makes bind throw even if
      // every other view is present.
      DetailRowBinding via1Box = DetailRowBinding.bind(via1BoxView);

      id = R.id.via2Box;
      View via2BoxView = rootView.findViewById(id);
      if (via2BoxView == null) {
        break missingId;
      }
      DetailRowBinding via2Box = DetailRowBinding.bind(via2BoxView);

      // Reached only after all 84 lookups succeed. The cast throws ClassCastException if rootView
      // is not a FrameLayout, and the arguments must stay in the constructor's parameter order
      // because many share a type.
      return new BookingDetailsScreenBinding((FrameLayout) rootView, frame, bookingDetailsCard, divider1, layoutVendor, bookingDetailsRewardsGift, loadingTextLayout, bookingDetailsScreen, txtVendor, bookingDetailsRewardsContainer, stagesCard, bottomSheetLayout, bookingDetailsGradientBackground, callDriverIcon1, callDriverIcon2, cancel1, cancel2, cancelAction1, cancelAction2, cancelIcon1, cancelIcon2, carDetail, costDetail, dateDetail, pickupBox, pill1, pill3, driverCard1, driverCard2, panelLeft, panelRight, driverImage1, driverImage2, shareBookingBtn2, submitRating, driverImageLoading1, driverImageLoading2, driverName1, driverName2, driverNameLoading1, driverNameLoading2, driverRating1, driverRating2, driverRatingStar1, driverRatingStar2, bottomSheet, bookingDetaisRewardsTxt, submitRatingTxt, promoPanel, footerLeft, footerRight, shareBookingBtn1, myLocationIcon, paymentDetail, destinationBox, topDivider, middleDivider, bottomDivider, promoDetail, myLocation, searchCard, shareBookingIcon1, shareBookingIcon2, stageTitleText, stageMessageText, bookingRating, animationOne, animationTwo, animationThree, animationFour, animationFive, instructionsCard, instructionsLabel, timeDetail, instructionsDescription, vehicleDetails1, vehicleDetails2, txtJobId, txtJobStatus, txtJobTitle, detailSix, vehicleDetailsLoading1, vehicleDetailsLoading2, via1Box, via2Box);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry; in
    // the case traced above it ends in id/bookingDetailsCard.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so callers that want to handle a lookup
    // failure must catch that type; the message carries the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
