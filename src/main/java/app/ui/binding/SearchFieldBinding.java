package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;

public final class SearchFieldBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView titleText;

  public SearchFieldBinding(@NonNull RelativeLayout rootView, @NonNull EditText input,
      @NonNull MaterialCardView backgroundCard, @NonNull TextView titleText,
      @NonNull MaterialCardView card, @NonNull AppCompatImageView searchIcon,
      @NonNull TextView hintText, @NonNull TextView errorText) {
    this.rootView = rootView;
    this.card = card;
    this.input = input;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
