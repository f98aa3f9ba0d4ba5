package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * Holds the views of the select_payment_screen layout under a ConstraintLayout root. It is created
 * by inflate or bind.
 */
public final class IconCardsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * firstCard and selectPaymentAddAccountBtn are set from one argument and always refer to the
   * same card. The same holds for secondCard and selectPaymentAddAccountLabel, thirdCard and
   * selectPaymentAddCardBtn, and fourthCard and selectPaymentAddCardLabel.
   */
  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView selectPaymentAddAccountBtn;

  @NonNull
  public final IconicsTextView firstIcon;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialCardView selectPaymentAddAccountLabel;

  @NonNull
  public final TextView firstTitle;

  @NonNull
  public final MaterialCardView thirdCard;

  @NonNull
  public final MaterialCardView selectPaymentAddCardBtn;

  @NonNull
  public final IconicsTextView secondIcon;

  @NonNull
  public final MaterialCardView fourthCard;

  @NonNull
  public final MaterialCardView selectPaymentAddCardLabel;

  @NonNull
  public final TextView secondTitle;

  /**
   * The only numbered card without a second field; it holds selectPaymentAddPaymentBtn.
   */
  @NonNull
  public final MaterialCardView fifthCard;

  @NonNull
  public final IconicsTextView thirdIcon;

  @NonNull
  public final TextView thirdTitle;

  /**
   * Holds the view found under the whiteCover id.
   */
  @NonNull
  public final View divider;

  /**
   * Titles and icons are renamed by position. firstTitle is txtSelectPaymentTitleText, secondTitle
   * is addAccountText and thirdTitle is addCardText. The icons are addAccountIcon, addCardIcon and
   * addPaymentIcon in that order.
   */
  public IconCardsBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView paymentRecyclerView, @NonNull MaterialCardView selectPaymentAddAccountBtn, @NonNull IconicsTextView addAccountIcon, @NonNull MaterialCardView selectPaymentAddAccountLabel, @NonNull TextView txtSelectPaymentTitleText, @NonNull MaterialCardView selectPaymentAddCardBtn, @NonNull IconicsTextView addCardIcon, @NonNull MaterialCardView selectPaymentAddCardLabel, @NonNull TextView addAccountText, @NonNull MaterialCardView selectPaymentAddPaymentBtn, @NonNull IconicsTextView addPaymentIcon, @NonNull TextView addCardText, @NonNull View whiteCover) {
    this.rootView = rootView;
    this.recyclerView = paymentRecyclerView;
    this.firstCard = selectPaymentAddAccountBtn;
    this.selectPaymentAddAccountBtn = selectPaymentAddAccountBtn;
    this.firstIcon = addAccountIcon;
    this.secondCard = selectPaymentAddAccountLabel;
    this.selectPaymentAddAccountLabel = selectPaymentAddAccountLabel;
    this.firstTitle = txtSelectPaymentTitleText;
    this.thirdCard = selectPaymentAddCardBtn;
    this.selectPaymentAddCardBtn = selectPaymentAddCardBtn;
    this.secondIcon = addCardIcon;
    this.fourthCard = selectPaymentAddCardLabel;
    this.selectPaymentAddCardLabel = selectPaymentAddCardLabel;
    this.secondTitle = addAccountText;
    this.fifthCard = selectPaymentAddPaymentBtn;
    this.thirdIcon = addPaymentIcon;
    this.thirdTitle = addCardText;
    this.divider = whiteCover;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IconCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params without attaching the view. A true attachToParent then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.select_payment_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconCardsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves the first missing id in this order for
    // the message.
    missingId: {
      id = R.id.paymentRecyclerView;
      RecyclerView paymentRecyclerView = rootView.findViewById(id);
      if (paymentRecyclerView == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddAccountBtn;
      MaterialCardView selectPaymentAddAccountBtn = rootView.findViewById(id);
      if (selectPaymentAddAccountBtn == null) {
        break missingId;
      }

      id = R.id.addAccountIcon;
      IconicsTextView addAccountIcon = rootView.findViewById(id);
      if (addAccountIcon == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddAccountLabel;
      MaterialCardView selectPaymentAddAccountLabel = rootView.findViewById(id);
      if (selectPaymentAddAccountLabel == null) {
        break missingId;
      }

      id = R.id.txtSelectPaymentTitleText;
      TextView txtSelectPaymentTitleText = rootView.findViewById(id);
      if (txtSelectPaymentTitleText == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddCardBtn;
      MaterialCardView selectPaymentAddCardBtn = rootView.findViewById(id);
      if (selectPaymentAddCardBtn == null) {
        break missingId;
      }

      id = R.id.addCardIcon;
      IconicsTextView addCardIcon = rootView.findViewById(id);
      if (addCardIcon == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddCardLabel;
      MaterialCardView selectPaymentAddCardLabel = rootView.findViewById(id);
      if (selectPaymentAddCardLabel == null) {
        break missingId;
      }

      id = R.id.addAccountText;
      TextView addAccountText = rootView.findViewById(id);
      if (addAccountText == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddPaymentBtn;
      MaterialCardView selectPaymentAddPaymentBtn = rootView.findViewById(id);
      if (selectPaymentAddPaymentBtn == null) {
        break missingId;
      }

      id = R.id.addPaymentIcon;
      IconicsTextView addPaymentIcon = rootView.findViewById(id);
      if (addPaymentIcon == null) {
        break missingId;
      }

      id = R.id.addCardText;
      TextView addCardText = rootView.findViewById(id);
      if (addCardText == null) {
        break missingId;
      }

      id = R.id.whiteCover;
      View whiteCover = rootView.findViewById(id);
      if (whiteCover == null) {
        break missingId;
      }

      // Reached only when all thirteen views were found. The root must be a ConstraintLayout or
      // the cast throws.
      return new IconCardsBinding((ConstraintLayout) rootView, paymentRecyclerView, selectPaymentAddAccountBtn, addAccountIcon, selectPaymentAddAccountLabel, txtSelectPaymentTitleText, selectPaymentAddCardBtn, addCardIcon, selectPaymentAddCardLabel, addAccountText, selectPaymentAddPaymentBtn, addPaymentIcon, addCardText, whiteCover);
    }
    // The resource name of the missing id is used in the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
