package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

public final class CardLabelBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView label;

  public CardLabelBinding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView rootCard,
      @NonNull TextView rootTitle, @NonNull TextView locationName,
      @NonNull TextView otherFormTitle) {
    this.rootView = rootView;
    this.card = rootCard;
    this.label = rootTitle;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
