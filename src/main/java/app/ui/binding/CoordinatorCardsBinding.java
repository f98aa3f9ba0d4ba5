/*
 * Gives typed access to the views of the promo_dialog layout under a CoordinatorLayout root.
 * inflate builds the tree and calls bind, which finds eight child views by ID in a fixed order:
 * two MaterialCardViews, an Iconics text view, three TextViews, a LinearLayout and a CardView.
 * bind then passes them to the constructor. The first ID with no matching view stops bind with a
 * NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class CoordinatorCardsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView promoDialogConfirmBtn;

  @NonNull
  public final MaterialCardView promoDialogDeclineBtn;

  @NonNull
  public final IconicsTextView promoDialogIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CardView promoDialogCard;

  public CoordinatorCardsBinding(@NonNull CoordinatorLayout rootView, @NonNull MaterialCardView promoDialogConfirmBtn, @NonNull MaterialCardView promoDialogDeclineBtn, @NonNull IconicsTextView promoDialogIcon, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView footerText, @NonNull LinearLayout contentLayout, @NonNull CardView promoDialogCard) {
    this.rootView = rootView;
    this.promoDialogConfirmBtn = promoDialogConfirmBtn;
    this.promoDialogDeclineBtn = promoDialogDeclineBtn;
    this.promoDialogIcon = promoDialogIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.contentLayout = contentLayout;
    this.promoDialogCard = promoDialogCard;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes the call return the dialog's own root, not parent, and parent, when
    // non-null, still lends its layout parameters.
    View root = inflater.inflate(R.layout.promo_dialog, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorCardsBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so the code after the labelled block can name the view that
    // was missing.
    int id;
    // Every null check breaks out of this block; reaching the return inside means all eight views
    // exist.
    missingId: {
      id = R.id.promoDialogConfirmBtn;
      MaterialCardView promoDialogConfirmBtn = rootView.findViewById(id);
      if (promoDialogConfirmBtn == null) {
        break missingId;
      }

      id = R.id.promoDialogDeclineBtn;
      MaterialCardView promoDialogDeclineBtn = rootView.findViewById(id);
      if (promoDialogDeclineBtn == null) {
        break missingId;
      }

      id = R.id.promoDialogIcon;
      IconicsTextView promoDialogIcon = rootView.findViewById(id);
      if (promoDialogIcon == null) {
        break missingId;
      }

      // titleText, subtitleText, footerText and contentLayout are generic names; R.id gives one
      // integer per name across the app, so only the root passed in decides which view is found.
      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = rootView.findViewById(id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.promoDialogCard;
      CardView promoDialogCard = rootView.findViewById(id);
      if (promoDialogCard == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; the argument order mirrors the constructor,
      // where the two MaterialCardViews and the three TextViews could be swapped without a compile
      // error.
      return new CoordinatorCardsBinding((CoordinatorLayout) rootView, promoDialogConfirmBtn, promoDialogDeclineBtn, promoDialogIcon, titleText, subtitleText, footerText, contentLayout, promoDialogCard);
    }
    // For example, if promoDialogIcon is missing, id still equals R.id.promoDialogIcon and the
    // message ends in its package:id/promoDialogIcon name; later lookups are not attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
