package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class IconCardsBinding implements m.h0.a {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final IconicsTextView firstIcon;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialCardView thirdCard;

  @NonNull
  public final IconicsTextView secondIcon;

  @NonNull
  public final MaterialCardView fourthCard;

  @NonNull
  public final MaterialCardView fifthCard;

  @NonNull
  public final IconicsTextView thirdIcon;

  public IconCardsBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull MaterialCardView firstCard, @NonNull IconicsTextView firstIcon,
      @NonNull MaterialCardView secondCard, @NonNull TextView firstTitle,
      @NonNull MaterialCardView thirdCard, @NonNull IconicsTextView secondIcon,
      @NonNull MaterialCardView fourthCard, @NonNull TextView secondTitle,
      @NonNull MaterialCardView fifthCard, @NonNull IconicsTextView thirdIcon,
      @NonNull TextView thirdTitle, @NonNull View divider) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.firstCard = firstCard;
    this.firstIcon = firstIcon;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
    this.secondIcon = secondIcon;
    this.fourthCard = fourthCard;
    this.fifthCard = fifthCard;
    this.thirdIcon = thirdIcon;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
