/*
 * Holds references into a card layout with a RelativeLayout root: four text views, a Lottie
 * animation view and a MaterialCardView, supplied through the constructor and read directly by
 * callers; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

public final class SimpleCardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleTwo;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView subtitleTwo;

  public SimpleCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView close, @NonNull TextView placeBookingTxt, @NonNull TextView timeToUpdate, @NonNull LottieAnimationView updateAnimation, @NonNull MaterialCardView updateBtn, @NonNull TextView updateDescription) {
    // Fields take differently named parameters: close becomes subtitle, placeBookingTxt becomes
    // title, timeToUpdate becomes titleTwo, updateAnimation becomes lottieAnimation, updateBtn
    // becomes card and updateDescription becomes subtitleTwo.
    this.rootView = rootView;
    this.subtitle = close;
    this.title = placeBookingTxt;
    this.titleTwo = timeToUpdate;
    this.lottieAnimation = updateAnimation;
    this.card = updateBtn;
    this.subtitleTwo = updateDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
