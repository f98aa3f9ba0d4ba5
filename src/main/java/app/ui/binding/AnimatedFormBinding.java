package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;

public final class AnimatedFormBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final EditText input;

  @NonNull
  public final IconicsButton iconButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final FloatingButton floatingButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final IconicsButton secondIconButton;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final TextView thirdLabel;

  public AnimatedFormBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buttons,
      @NonNull View leftMostDash, @NonNull View rightMostDash,
      @NonNull LottieAnimationView finalAnimation, @NonNull EditText finalInput,
      @NonNull IconicsButton finalOnTop, @NonNull ProgressBar loadingBar,
      @NonNull MaterialCardView finalInputContainer, @NonNull TextView locationLabel,
      @NonNull FrameLayout reportMyLocationToggle, @NonNull FloatingButton reportMyLocation,
      @NonNull IconicsButton category, @NonNull MaterialCardView detailInput,
      @NonNull RelativeLayout reportAccidentForm, @NonNull TextView detailLabel,
      @NonNull TextView bottomCategoryLabel) {
    this.rootView = rootView;
    this.divider = leftMostDash;
    this.animation = finalAnimation;
    this.input = finalInput;
    this.iconButton = finalOnTop;
    this.progress = loadingBar;
    this.card = finalInputContainer;
    this.label = locationLabel;
    this.frame = reportMyLocationToggle;
    this.floatingButton = reportMyLocation;
    this.secondIconButton = category;
    this.secondCard = detailInput;
    this.secondLabel = detailLabel;
    this.thirdLabel = bottomCategoryLabel;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
