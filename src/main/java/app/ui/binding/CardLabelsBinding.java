package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

/**
 * A binding rooted at a MaterialCardView, so getRoot returns the card itself. It is built only
 * through this constructor and performs no lookups of its own.
 */
public final class CardLabelsBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final LinearLayout list;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView fifthLabel;

  public CardLabelsBinding(@NonNull MaterialCardView rootView, @NonNull LinearLayout list,
      @NonNull TextView firstLabel, @NonNull TextView secondLabel, @NonNull TextView thirdLabel,
      @NonNull TextView fifthLabel, @NonNull TextView fourthLabel) {
    this.rootView = rootView;
    this.list = list;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fifthLabel;
    this.fifthLabel = fourthLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
