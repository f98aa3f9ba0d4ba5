/*
 * Binds an already inflated row whose root is a LinearLayout and which pairs text and icon views
 * with skeleton loading views. `bind` looks up each child by ID and stores several under shorter
 * field names: the view with ID `addressTextView` becomes `addressText`, and
 * `addressTextViewLoader` becomes `addressLoader`. A larger screen binding also uses this class as
 * a nested binding, passing the root of an included row. Lookups stop at the first absent ID and
 * throw with its resource name.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class SkeletonAddressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final LinearLayout addressItem;

  @NonNull
  public final SkeletonLoadingView addressLoader;

  @NonNull
  public final IconicsTextView icon;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final IconicsTextView favIcon;

  @NonNull
  public final SkeletonLoadingView iconCardLoader;

  @NonNull
  public final TextView subAddressText;

  @NonNull
  public final SkeletonLoadingView subAddressLoader;

  /**
   * The constructor order differs from the field order: it takes `addressItem` before
   * `addressText` and `favIcon` before `icon`. `bind` passes arguments in this constructor order.
   * Three SkeletonLoadingView and two IconicsTextView parameters share a type, so a swap would
   * compile but bind the wrong view.
   */
  public SkeletonAddressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addressItem, @NonNull TextView addressText,
      @NonNull SkeletonLoadingView addressLoader, @NonNull IconicsTextView favIcon,
      @NonNull IconicsTextView icon, @NonNull MaterialCardView iconCard,
      @NonNull SkeletonLoadingView iconCardLoader, @NonNull TextView subAddressText,
      @NonNull SkeletonLoadingView subAddressLoader) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.addressItem = addressItem;
    this.addressLoader = addressLoader;
    this.icon = icon;
    this.iconCard = iconCard;
    this.favIcon = favIcon;
    this.iconCardLoader = iconCardLoader;
    this.subAddressText = subAddressText;
    this.subAddressLoader = subAddressLoader;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // Looks up every required child view; throws naming the first one that is missing.
  @NonNull
  public static SkeletonAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field names drop the View suffix of the IDs: `addressItemView` maps to `addressItem`, and
      // the same holds for `addressTextView`, `subAddressTextView` and their Loader variants.
      id = R.id.addressItemView;
      LinearLayout addressItem = (LinearLayout) rootView.findViewById(id);
      if (addressItem == null) {
        break missingId;
      }

      id = R.id.addressTextView;
      TextView addressText = (TextView) rootView.findViewById(id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.addressTextViewLoader;
      SkeletonLoadingView addressLoader = (SkeletonLoadingView) rootView.findViewById(id);
      if (addressLoader == null) {
        break missingId;
      }

      id = R.id.favIcon;
      IconicsTextView favIcon = (IconicsTextView) rootView.findViewById(id);
      if (favIcon == null) {
        break missingId;
      }

      // The `icon` ID comes from a separate library resource class rather than the app's R. When a
      // screen includes several such rows, each row's `bind` searches only its own subtree, so the
      // repeated ID does not collide.
      id = com.jalvibex.library.R.id.icon;
      IconicsTextView icon = (IconicsTextView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconCard;
      MaterialCardView iconCard = (MaterialCardView) rootView.findViewById(id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.iconCardLoader;
      SkeletonLoadingView iconCardLoader = (SkeletonLoadingView) rootView.findViewById(id);
      if (iconCardLoader == null) {
        break missingId;
      }

      id = R.id.subAddressTextView;
      TextView subAddressText = (TextView) rootView.findViewById(id);
      if (subAddressText == null) {
        break missingId;
      }

      id = R.id.subAddressTextViewLoader;
      SkeletonLoadingView subAddressLoader = (SkeletonLoadingView) rootView.findViewById(id);
      if (subAddressLoader == null) {
        break missingId;
      }

      // Reached only when every child exists. The root cast requires a LinearLayout, so an
      // included row with another root type fails here with ClassCastException.
      return new SkeletonAddressBinding((LinearLayout) rootView, addressItem, addressText,
          addressLoader, favIcon, icon, iconCard, iconCardLoader, subAddressText,
          subAddressLoader);
    }
    // For example, a row lacking `favIcon` throws with a message ending in id/favIcon. When this
    // runs as a nested binding, the exception propagates to the enclosing screen binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
