/*
 * Binds the promotion_screen layout. inflate creates the view tree and bind looks up the promo
 * EditText, its clear icon, the entry, container and confirm cards, an image, a title, a
 * description and a remove text, returning them in one object or throwing on the first absent id.
 * The constructor only stores references, so the presence check lives in bind; getRoot returns the
 * RelativeLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class PaymentMethodBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText promo;

  @NonNull
  public final IconicsTextView promoClear;

  @NonNull
  public final MaterialCardView promoEntryCard;

  @NonNull
  public final AppCompatImageView promoImage;

  @NonNull
  public final TextView promoTitle;

  @NonNull
  public final MaterialCardView promoEntryContainer;

  @NonNull
  public final MaterialCardView promoConfirm;

  @NonNull
  public final TextView promoDescription;

  @NonNull
  public final TextView removePromo;

  /**
   * Stores each argument in the same-named field; several arguments share TextView or
   * MaterialCardView types, so a swap between them compiles but binds the wrong view.
   */
  public PaymentMethodBinding(@NonNull RelativeLayout rootView, @NonNull EditText promo, @NonNull IconicsTextView promoClear, @NonNull MaterialCardView promoEntryCard, @NonNull AppCompatImageView promoImage, @NonNull TextView promoTitle, @NonNull MaterialCardView promoEntryContainer, @NonNull MaterialCardView promoConfirm, @NonNull TextView promoDescription, @NonNull TextView removePromo) {
    this.rootView = rootView;
    this.promo = promo;
    this.promoClear = promoClear;
    this.promoEntryCard = promoEntryCard;
    this.promoImage = promoImage;
    this.promoTitle = promoTitle;
    this.promoEntryContainer = promoEntryContainer;
    this.promoConfirm = promoConfirm;
    this.promoDescription = promoDescription;
    this.removePromo = removePromo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the returned view is the layout root that bind needs,
   * while a non-null parent can still supply layout params; when attachToParent is true, parent
   * must not be null.
   */
  @NonNull
  public static PaymentMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.promotion_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a missing id throws with the view already in parent.
    return bind(root);
  }

  /**
   * Finds the nine required views under rootView in the order written and stops at the first
   * absent one; rootView must be a RelativeLayout for the final cast.
   */
  @NonNull
  public static PaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if promo is found but promoClear is not, id is R.id.promoClear when the break
      // runs, and that name is the one reported.
      id = R.id.promo;
      EditText promo = rootView.findViewById(id);
      if (promo == null) {
        break missingId;
      }

      id = R.id.promoClear;
      IconicsTextView promoClear = rootView.findViewById(id);
      if (promoClear == null) {
        break missingId;
      }

      id = R.id.promoEntryCard;
      MaterialCardView promoEntryCard = rootView.findViewById(id);
      if (promoEntryCard == null) {
        break missingId;
      }

      id = R.id.promoImage;
      AppCompatImageView promoImage = rootView.findViewById(id);
      if (promoImage == null) {
        break missingId;
      }

      id = R.id.promoTitle;
      TextView promoTitle = rootView.findViewById(id);
      if (promoTitle == null) {
        break missingId;
      }

      id = R.id.promoEntryContainer;
      MaterialCardView promoEntryContainer = rootView.findViewById(id);
      if (promoEntryContainer == null) {
        break missingId;
      }

      id = R.id.promoConfirm;
      MaterialCardView promoConfirm = rootView.findViewById(id);
      if (promoConfirm == null) {
        break missingId;
      }

      id = R.id.promoDescription;
      TextView promoDescription = rootView.findViewById(id);
      if (promoDescription == null) {
        break missingId;
      }

      id = R.id.removePromo;
      TextView removePromo = rootView.findViewById(id);
      if (removePromo == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new PaymentMethodBinding((RelativeLayout) rootView, promo, promoClear, promoEntryCard, promoImage, promoTitle, promoEntryContainer, promoConfirm, promoDescription, removePromo);
    }
    // Converts the failing numeric id into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
