/*
 * Binds the views of a swipeable payment-method list row, rooted at a SwipeLayout, into one holder
 * of final fields. bind searches the given root for fourteen child ids in a fixed order and stops
 * at the first missing one. It then throws a NullPointerException whose message carries that id's
 * resource name. Every field is filled from one of those lookups, so a holder that bind returns
 * never has a null view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class PaymentMethodListItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final IconicsTextView arrow;

  /**
   * Filled from the view with id dragCard, not from an id called card. A search of the layout for
   * "card" will not find the view this field holds.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final FloatingButton progressView;

  @NonNull
  public final RelativeLayout cardSelect;

  @NonNull
  public final FrameLayout defaultBackground;

  @NonNull
  public final IconicsTextView defaultBtn;

  @NonNull
  public final View disabled;

  @NonNull
  public final View divider;

  @NonNull
  public final IconicsTextView paymentIcon;

  @NonNull
  public final FrameLayout removeBackground;

  @NonNull
  public final IconicsTextView removeBtn;

  @NonNull
  public final TextView txtDefault;

  @NonNull
  public final TextView txtPaymentDescription;

  @NonNull
  public final TextView txtPaymentTitle;

  /**
   * The card arrives as dragCard and is stored in card. The constructor does no lookups or checks
   * of its own, so callers that pass views directly must supply the right ones.
   */
  public PaymentMethodListItemBinding(@NonNull SwipeLayout rootView, @NonNull IconicsTextView arrow, @NonNull MaterialCardView dragCard, @NonNull FloatingButton progressView, @NonNull RelativeLayout cardSelect, @NonNull FrameLayout defaultBackground, @NonNull IconicsTextView defaultBtn, @NonNull View disabled, @NonNull View divider, @NonNull IconicsTextView paymentIcon, @NonNull FrameLayout removeBackground, @NonNull IconicsTextView removeBtn, @NonNull TextView txtDefault, @NonNull TextView txtPaymentDescription, @NonNull TextView txtPaymentTitle) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.card = dragCard;
    this.progressView = progressView;
    this.cardSelect = cardSelect;
    this.defaultBackground = defaultBackground;
    this.defaultBtn = defaultBtn;
    this.disabled = disabled;
    this.divider = divider;
    this.paymentIcon = paymentIcon;
    this.removeBackground = removeBackground;
    this.removeBtn = removeBtn;
    this.txtDefault = txtDefault;
    this.txtPaymentDescription = txtPaymentDescription;
    this.txtPaymentTitle = txtPaymentTitle;
  }

  /**
   * Narrows the return type to SwipeLayout rather than plain View, so callers can use
   * swipe-specific members without a cast.
   */
  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodListItemBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so the failure path can report which view was
    // absent. For example, if removeBtn is missing, every earlier lookup succeeded and the message
    // names removeBtn's resource.
    int id;
    missingId: {
      id = R.id.arrow;
      IconicsTextView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.dragCard;
      MaterialCardView dragCard = rootView.findViewById(id);
      if (dragCard == null) {
        break missingId;
      }

      id = R.id.progressView;
      FloatingButton progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.cardSelect;
      RelativeLayout cardSelect = rootView.findViewById(id);
      if (cardSelect == null) {
        break missingId;
      }

      id = R.id.defaultBackground;
      FrameLayout defaultBackground = rootView.findViewById(id);
      if (defaultBackground == null) {
        break missingId;
      }

      id = R.id.defaultBtn;
      IconicsTextView defaultBtn = rootView.findViewById(id);
      if (defaultBtn == null) {
        break missingId;
      }

      id = R.id.disabled;
      View disabled = rootView.findViewById(id);
      if (disabled == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.paymentIcon;
      IconicsTextView paymentIcon = rootView.findViewById(id);
      if (paymentIcon == null) {
        break missingId;
      }

      id = R.id.removeBackground;
      FrameLayout removeBackground = rootView.findViewById(id);
      if (removeBackground == null) {
        break missingId;
      }

      id = R.id.removeBtn;
      IconicsTextView removeBtn = rootView.findViewById(id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.txtDefault;
      TextView txtDefault = rootView.findViewById(id);
      if (txtDefault == null) {
        break missingId;
      }

      id = R.id.txtPaymentDescription;
      TextView txtPaymentDescription = rootView.findViewById(id);
      if (txtPaymentDescription == null) {
        break missingId;
      }

      id = R.id.txtPaymentTitle;
      TextView txtPaymentTitle = rootView.findViewById(id);
      if (txtPaymentTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed in is not a SwipeLayout, even if
      // all fourteen children were found.
      return new PaymentMethodListItemBinding((SwipeLayout) rootView, arrow, dragCard, progressView, cardSelect, defaultBackground, defaultBtn, disabled, divider, paymentIcon, removeBackground, removeBtn, txtDefault, txtPaymentDescription, txtPaymentTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
