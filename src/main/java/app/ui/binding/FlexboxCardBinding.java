package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

public final class FlexboxCardBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final MaterialCardView thirdCard;

  @NonNull
  public final MaterialCardView fourthCard;

  @NonNull
  public final MaterialCardView sixthCard;

  @NonNull
  public final MaterialCardView fifthCard;

  public FlexboxCardBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView avatar,
      @NonNull RelativeLayout contentLayout, @NonNull LinearLayout headerMetaLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull MaterialCardView firstCard, @NonNull MaterialCardView secondCard,
      @NonNull LinearLayout itemList, @NonNull FlexboxLayout buttonRow,
      @NonNull MaterialCardView thirdCard, @NonNull MaterialCardView fourthCard,
      @NonNull Button primaryButton, @NonNull MaterialCardView fifthCard,
      @NonNull Button secondaryButton, @NonNull Button tertiaryButton,
      @NonNull MaterialCardView sixthCard) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.firstCard = firstCard;
    this.titleText = titleText;
    this.secondCard = secondCard;
    this.subtitleText = subtitleText;
    this.tertiaryButton = tertiaryButton;
    this.thirdCard = thirdCard;
    this.fourthCard = fourthCard;
    this.sixthCard = sixthCard;
    this.fifthCard = fifthCard;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
