package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class HomeScreenBinding implements m.h0.a {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AddressItemBinding firstAddress;

  @NonNull
  public final AddressItemBinding secondAddress;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final IconicsTextView arrowIcon;

  @NonNull
  public final IconicsTextView backIcon;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final FloatingButton fab;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView fourthCard;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final RelativeLayout sheet;

  @NonNull
  public final IconicsTextView menuIcon;

  @NonNull
  public final IconicsTextView closeIcon;

  @NonNull
  public final IconicsTextView emptyIcon;

  @NonNull
  public final RelativeLayout body;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final RelativeLayout infoRow;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout stopsList;

  @NonNull
  public final CardView summaryCard;

  @NonNull
  public final IconicsTextView infoIcon;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final CardView infoCard;

  @NonNull
  public final SkeletonAddressBinding bottomStop;

  @NonNull
  public final SkeletonAddressBinding topStop;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialCardView thirdCard;

  @NonNull
  public final MaterialCardView fifthCard;

  @NonNull
  public final RelativeLayout loaderBox;

  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView etaText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FloatingButton secondFab;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final IconicsTextView actionIcon;

  // Some views are passed in but not kept as fields.
  public HomeScreenBinding(@NonNull FrameLayout rootView,
      @NonNull AddressItemBinding firstAddress, @NonNull AddressItemBinding secondAddress,
      @NonNull MaterialCardView firstCard, @NonNull RelativeLayout header,
      @NonNull CardView summaryCard, @NonNull MaterialCardView secondCard,
      @NonNull RelativeLayout sheet, @NonNull FrameLayout overlay, @NonNull FloatingButton fab,
      @NonNull IconicsTextView arrowIcon, @NonNull RecyclerView list,
      @NonNull MaterialCardView thirdCard, @NonNull RelativeLayout contentLayout,
      @NonNull CoordinatorLayout coordinator, @NonNull TextView titleText,
      @NonNull LinearLayout stopsList, @NonNull FrameLayout container,
      @NonNull IconicsTextView backIcon, @NonNull CardView infoCard, @NonNull RelativeLayout body,
      @NonNull TextView infoText, @NonNull IconicsTextView infoIcon, @NonNull TextView etaText,
      @NonNull LottieAnimationView loader, @NonNull RelativeLayout loaderBox,
      @NonNull MaterialCardView fourthCard, @NonNull TextView priceText,
      @NonNull FrameLayout progressFrame, @NonNull TextView subtitle,
      @NonNull FloatingButton secondFab, @NonNull IconicsTextView menuIcon, @NonNull View divider,
      @NonNull IconicsTextView closeIcon, @NonNull TextView statusText, @NonNull TextView hintText,
      @NonNull RelativeLayout infoRow, @NonNull RelativeLayout detailsLayout,
      @NonNull MaterialCardView fifthCard, @NonNull IconicsTextView emptyIcon,
      @NonNull RelativeLayout footer, @NonNull SkeletonAddressBinding bottomStop,
      @NonNull SkeletonAddressBinding topStop, @NonNull LinearLayout actionBar,
      @NonNull IconicsTextView actionIcon, @NonNull TextView footerText,
      @NonNull LinearLayout bottomBar, @NonNull IconicsTextView trailingIcon) {
    this.rootView = rootView;
    this.firstAddress = firstAddress;
    this.secondAddress = secondAddress;
    this.actionBar = actionBar;
    this.arrowIcon = arrowIcon;
    this.backIcon = backIcon;
    this.bottomBar = bottomBar;
    this.fab = fab;
    this.firstCard = firstCard;
    this.fourthCard = fourthCard;
    this.header = header;
    this.sheet = sheet;
    this.menuIcon = menuIcon;
    this.closeIcon = closeIcon;
    this.emptyIcon = emptyIcon;
    this.body = body;
    this.footer = footer;
    this.overlay = overlay;
    this.infoRow = infoRow;
    this.list = list;
    this.stopsList = stopsList;
    this.summaryCard = summaryCard;
    this.infoIcon = infoIcon;
    this.infoText = infoText;
    this.progressFrame = progressFrame;
    this.infoCard = infoCard;
    this.bottomStop = bottomStop;
    this.topStop = topStop;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
    this.fifthCard = fifthCard;
    this.loaderBox = loaderBox;
    this.loader = loader;
    this.coordinator = coordinator;
    this.container = container;
    this.etaText = etaText;
    this.priceText = priceText;
    this.titleText = titleText;
    this.secondFab = secondFab;
    this.divider = divider;
    this.subtitle = subtitle;
    this.hintText = hintText;
    this.actionIcon = actionIcon;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
