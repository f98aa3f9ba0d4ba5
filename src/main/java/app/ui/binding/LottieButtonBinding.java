package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;

public final class LottieButtonBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final IconicsButton iconButton;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final FloatingButton floatingButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialCardView buttonCard;

  @NonNull
  public final IconicsButton secondIconButton;

  public LottieButtonBinding(@NonNull RelativeLayout rootView, @NonNull TextView rootTitle,
      @NonNull View divider, @NonNull MaterialCardView rootCard,
      @NonNull LottieAnimationView finalAnimation, @NonNull ProgressBar loadingBar,
      @NonNull FloatingButton reportAccident, @NonNull IconicsButton reportMyLocation,
      @NonNull MaterialCardView sharedButtons, @NonNull RelativeLayout reportAccidentForm,
      @NonNull IconicsButton reportSubmit, @NonNull TextView reportResult,
      @NonNull TextView reportTitle) {
    this.rootView = rootView;
    this.titleText = rootTitle;
    this.card = rootCard;
    this.animation = finalAnimation;
    this.progress = loadingBar;
    this.floatingButton = reportAccident;
    this.iconButton = reportMyLocation;
    this.buttonCard = sharedButtons;
    this.secondIconButton = reportSubmit;
    this.subtitle = reportResult;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
