package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class ChangePasswordBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final CardViewEditText firstInput;

  @NonNull
  public final ProgressBar firstProgress;

  @NonNull
  public final CardViewEditText secondInput;

  @NonNull
  public final ProgressBar secondProgress;

  @NonNull
  public final CardViewEditText thirdInput;

  public ChangePasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView combinedCard, @NonNull CardViewEditText firstItem,
      @NonNull ProgressBar firstIcon, @NonNull CardViewEditText secondItem,
      @NonNull FrameLayout firstFrame, @NonNull ProgressBar secondIcon,
      @NonNull CardViewEditText thirdItem, @NonNull TextView firstText,
      @NonNull TextView secondText) {
    this.rootView = rootView;
    this.card = combinedCard;
    this.firstInput = firstItem;
    this.firstProgress = firstIcon;
    this.secondInput = secondItem;
    this.secondProgress = secondIcon;
    this.thirdInput = thirdItem;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
