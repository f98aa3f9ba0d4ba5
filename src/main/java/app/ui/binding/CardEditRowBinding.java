package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class CardEditRowBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final CardViewEditText input;

  public CardEditRowBinding(@NonNull RelativeLayout rootView, @NonNull CardViewEditText input,
      @NonNull MaterialCardView card, @NonNull TextView label) {
    this.rootView = rootView;
    this.card = card;
    this.input = input;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
