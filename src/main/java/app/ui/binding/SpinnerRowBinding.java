package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class SpinnerRowBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView label;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final IconicsTextView icon;

  public SpinnerRowBinding(@NonNull RelativeLayout rootView, @NonNull Spinner spinner,
      @NonNull IconicsTextView icon, @NonNull TextView hint, @NonNull EditText input,
      @NonNull MaterialCardView firstCard, @NonNull MaterialCardView secondCard,
      @NonNull TextView label, @NonNull TextView errorText) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.input = input;
    this.hint = hint;
    this.label = label;
    this.spinner = spinner;
    this.secondCard = secondCard;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
