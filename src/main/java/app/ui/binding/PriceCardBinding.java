/*
 * Holds a ConstraintLayout card's title and description texts plus two MaterialCardView choices,
 * each with its own text view, for direct access; there is no bind here, so the caller provides
 * the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class PriceCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView promoChoiceDescription;

  @NonNull
  public final TextView promoChoiceTitle;

  @NonNull
  public final MaterialCardView usePromo;

  @NonNull
  public final TextView promoCode;

  @NonNull
  public final MaterialCardView useReward;

  @NonNull
  public final TextView applyRewardAmount;

  /**
   * Parameters pair with fields by position, whatever their names: the fourth argument becomes
   * usePromo, the fifth promoCode, the sixth useReward and the seventh applyRewardAmount.
   */
  public PriceCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView promoChoiceDescription, @NonNull TextView promoChoiceTitle, @NonNull MaterialCardView promoChoiceUsePromo, @NonNull TextView promoChoiceUsePromoTxt, @NonNull MaterialCardView promoChoiceUseReward, @NonNull TextView promoChoiceUseRewardTxt) {
    this.rootView = rootView;
    this.promoChoiceDescription = promoChoiceDescription;
    this.promoChoiceTitle = promoChoiceTitle;
    this.usePromo = promoChoiceUsePromo;
    this.promoCode = promoChoiceUsePromoTxt;
    this.useReward = promoChoiceUseReward;
    this.applyRewardAmount = promoChoiceUseRewardTxt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
