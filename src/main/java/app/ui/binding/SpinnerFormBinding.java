package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class SpinnerFormBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final IconicsTextView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final EditText editText;

  @NonNull
  public final CardViewEditText input;

  public SpinnerFormBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView paymentSpinnerCard, @NonNull MaterialCardView otherInputCard,
      @NonNull Spinner paymentSpinner, @NonNull IconicsTextView otherInputIcon,
      @NonNull TextView otherInputLabel, @NonNull EditText otherInput,
      @NonNull CardViewEditText mobileNumberInput, @NonNull TextView paymentMethodText) {
    this.rootView = rootView;
    this.firstCard = paymentSpinnerCard;
    this.secondCard = otherInputCard;
    this.spinner = paymentSpinner;
    this.icon = otherInputIcon;
    this.label = otherInputLabel;
    this.editText = otherInput;
    this.input = mobileNumberInput;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
