/*
 * Typed holder for an address search row: the address and sub-address texts, a main icon inside a
 * card, a favourite icon, and three SkeletonLoadingView placeholders that mirror the address text,
 * sub-address text and icon card. Only bind is offered, so the caller inflates the row and passes
 * its root. bind checks every view and throws naming the first one missing. getRoot returns the
 * LinearLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class AddressSearchListItemBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot; addressItem is a separate LinearLayout looked up by id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressItem;

  @NonNull
  public final TextView addressTextView;

  /**
   * Each loader pairs with the view named before it, so a row can show a placeholder and the real
   * content from one binding.
   */
  @NonNull
  public final SkeletonLoadingView addressTextViewLoader;

  @NonNull
  public final IconicsTextView favIcon;

  @NonNull
  public final IconicsTextView icon;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final SkeletonLoadingView iconCardLoader;

  @NonNull
  public final TextView subAddressTextView;

  @NonNull
  public final SkeletonLoadingView subAddressTextViewLoader;

  /**
   * Public, unlike the bind path, so a caller can build an instance with no checks; arguments must
   * follow this order.
   */
  public AddressSearchListItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addressItem, @NonNull TextView addressTextView, @NonNull SkeletonLoadingView addressTextViewLoader, @NonNull IconicsTextView favIcon, @NonNull IconicsTextView icon, @NonNull MaterialCardView iconCard, @NonNull SkeletonLoadingView iconCardLoader, @NonNull TextView subAddressTextView, @NonNull SkeletonLoadingView subAddressTextViewLoader) {
    this.rootView = rootView;
    this.addressItem = addressItem;
    this.addressTextView = addressTextView;
    this.addressTextViewLoader = addressTextViewLoader;
    this.favIcon = favIcon;
    this.icon = icon;
    this.iconCard = iconCard;
    this.iconCardLoader = iconCardLoader;
    this.subAddressTextView = subAddressTextView;
    this.subAddressTextViewLoader = subAddressTextViewLoader;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressSearchListItemBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any failed lookup breaks to the error path, and only a complete pass
    // returns.
    missingId: {
      // id is set before each lookup so the error path can name the view that was not found.
      id = R.id.addressItem;
      LinearLayout addressItem = rootView.findViewById(id);
      if (addressItem == null) {
        break missingId;
      }

      id = R.id.addressTextView;
      TextView addressTextView = rootView.findViewById(id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.addressTextViewLoader;
      SkeletonLoadingView addressTextViewLoader = rootView.findViewById(id);
      if (addressTextViewLoader == null) {
        break missingId;
      }

      id = R.id.favIcon;
      IconicsTextView favIcon = rootView.findViewById(id);
      if (favIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      IconicsTextView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // Order matters for reporting: if iconCard and a later loader are both missing, only
      // iconCard is named.
      id = R.id.iconCard;
      MaterialCardView iconCard = rootView.findViewById(id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.iconCardLoader;
      SkeletonLoadingView iconCardLoader = rootView.findViewById(id);
      if (iconCardLoader == null) {
        break missingId;
      }

      id = R.id.subAddressTextView;
      TextView subAddressTextView = rootView.findViewById(id);
      if (subAddressTextView == null) {
        break missingId;
      }

      id = R.id.subAddressTextViewLoader;
      SkeletonLoadingView subAddressTextViewLoader = rootView.findViewById(id);
      if (subAddressTextViewLoader == null) {
        break missingId;
      }

      // Casting the root means a row whose top view is not a LinearLayout throws a
      // ClassCastException here, after all nine children were found.
      return new AddressSearchListItemBinding((LinearLayout) rootView, addressItem, addressTextView, addressTextViewLoader, favIcon, icon, iconCard, iconCardLoader, subAddressTextView, subAddressTextViewLoader);
    }
    // Turns the last id tried into its resource name, such as package:id/favIcon, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
