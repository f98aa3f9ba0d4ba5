package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

/**
 * A binding with a RelativeLayout root. It has no inflate or bind, so instances come only from
 * this constructor.
 */
public final class CardLabelBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView sentResetConfirm;

  @NonNull
  public final TextView sentResetDescription;

  /**
   * sentResetConfirm is taken from rootCard and sentResetDescription from rootTitle. The field
   * names do not follow the parameter names.
   */
  public CardLabelBinding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView rootCard,
      @NonNull TextView rootTitle, @NonNull TextView locationName,
      @NonNull TextView otherFormTitle) {
    this.rootView = rootView;
    this.sentResetConfirm = rootCard;
    this.sentResetDescription = rootTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
