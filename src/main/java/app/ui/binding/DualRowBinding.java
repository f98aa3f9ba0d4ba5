package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class DualRowBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final IconicsTextView firstIcon;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialCardView thirdCard;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final RelativeLayout firstRow;

  @NonNull
  public final RelativeLayout secondRow;

  public DualRowBinding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView titleCard,
      @NonNull IconicsTextView titleIcon, @NonNull MaterialCardView categoriesCard,
      @NonNull IconicsTextView categoriesIcon, @NonNull RelativeLayout categoriesRow,
      @NonNull TextView categoriesText, @NonNull TextView titleText,
      @NonNull TextView categoriesTitle, @NonNull IconicsTextView titleEditIcon,
      @NonNull MaterialCardView titleInput, @NonNull RelativeLayout textRow,
      @NonNull TextView textEditIcon, @NonNull TextView textText, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.firstCard = titleCard;
    this.firstLabel = titleText;
    this.firstIcon = titleIcon;
    this.secondCard = categoriesCard;
    this.thirdCard = titleInput;
    this.secondLabel = textText;
    this.firstRow = categoriesRow;
    this.secondRow = textRow;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
