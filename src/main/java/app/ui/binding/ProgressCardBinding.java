package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

public final class ProgressCardBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final RecyclerView list;

  public ProgressCardBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView firstCard, @NonNull View divider,
      @NonNull MaterialCardView secondCard, @NonNull LottieAnimationView loader,
      @NonNull RecyclerView list, @NonNull FrameLayout container, @NonNull FrameLayout overlay,
      @NonNull RelativeLayout contentLayout, @NonNull RelativeLayout footer,
      @NonNull TextView subtitle, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.loader = loader;
    this.subtitle = subtitle;
    this.titleText = titleText;
    this.container = container;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.footer = footer;
    this.list = list;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
