package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

/**
 * The views come from the caller, and no lookup checks them.
 */
public final class RecyclerCardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialCardView secondCard;

  /**
   * firstCard and secondCard are both MaterialCardView, so callers must pass them in constructor
   * order.
   */
  public RecyclerCardBinding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView firstCard,
      @NonNull AppCompatImageView imageView, @NonNull RecyclerView list,
      @NonNull MaterialCardView secondCard) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.list = list;
    this.secondCard = secondCard;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
