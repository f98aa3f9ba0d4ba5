package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

/**
 * Built only through this constructor. Callers must pass views in parameter order because nothing
 * here looks them up.
 */
public final class DoubleInputBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CardViewEditText secondInput;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final CardViewEditText firstInput;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  /**
   * Parameter names do not match the fields: firstLabel is cardTitle, secondLabel is textView2,
   * firstInput is regOrVirtualFleetInput, progress is regOrVirtualFleetProgress, secondInput is
   * phoneInput, and thirdLabel is phoneText.
   */
  public DoubleInputBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cardTitle, @NonNull MaterialCardView card, @NonNull TextView textView2,
      @NonNull CardViewEditText regOrVirtualFleetInput, @NonNull FrameLayout bookingBaseSettings,
      @NonNull ProgressBar regOrVirtualFleetProgress, @NonNull CardViewEditText phoneInput,
      @NonNull TextView phoneText, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.firstLabel = cardTitle;
    this.card = card;
    this.secondLabel = textView2;
    this.firstInput = regOrVirtualFleetInput;
    this.progress = regOrVirtualFleetProgress;
    this.secondInput = phoneInput;
    this.thirdLabel = phoneText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
