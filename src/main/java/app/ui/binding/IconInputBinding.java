package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Built only through this constructor, with a ConstraintLayout root and no lookups.
 */
public final class IconInputBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView confirmBtn;

  @NonNull
  public final IconicsTextView confirmIcon;

  /**
   * A CardViewEditText, not a resource id. It is set from addAccountId.
   */
  @NonNull
  public final CardViewEditText id;

  @NonNull
  public final CardViewEditText password;

  @NonNull
  public final TextView title;

  /**
   * Each field drops the addAccount prefix of its parameter; for example, confirmBtn is
   * addAccountConfirmBtn.
   */
  public IconInputBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView addAccountConfirmBtn, @NonNull IconicsTextView addAccountConfirmIcon, @NonNull CardViewEditText addAccountId, @NonNull CardViewEditText addAccountPassword, @NonNull TextView addAccountTitle) {
    this.rootView = rootView;
    this.confirmBtn = addAccountConfirmBtn;
    this.confirmIcon = addAccountConfirmIcon;
    this.id = addAccountId;
    this.password = addAccountPassword;
    this.title = addAccountTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
