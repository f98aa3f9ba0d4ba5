/*
 * Holds typed references to a RelativeLayout root, two text views, an animation view and a
 * LinearLayout container, all passed in by the caller. Fields keep the constructor's parameter
 * names and order. The two TextView arguments are positional, so `companyName` and `companyTag`
 * depend on the caller's order. `getRoot` returns the RelativeLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ItemLabelBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView companyTag;

  @NonNull
  public final LottieAnimationView splashAnimation;

  @NonNull
  public final LinearLayout splashScreenContainer;

  public ItemLabelBinding(@NonNull RelativeLayout rootView, @NonNull TextView companyName, @NonNull TextView companyTag, @NonNull LottieAnimationView splashAnimation, @NonNull LinearLayout splashScreenContainer) {
    this.rootView = rootView;
    this.companyName = companyName;
    this.companyTag = companyTag;
    this.splashAnimation = splashAnimation;
    this.splashScreenContainer = splashScreenContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
