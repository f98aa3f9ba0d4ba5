/*
 * Wraps one inflated row layout. `bind` walks the row's view tree, finds each required child by
 * resource ID and passes them all to the constructor, which stores them in public final fields
 * that callers use directly. The row's root must itself be a RelativeLayout, because `bind` casts
 * it once every child has been found. `getRoot` and `getRootLayout` return the same root: the
 * first is typed as View for the ViewBinding contract, the second as RelativeLayout. A larger
 * screen binding can call `bind` on an included row, so the same set of IDs is searched separately
 * within each row's subtree.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.DottedLine;
import com.ralvirex.premiumapp3.ui.controls.RippleBackground;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;

public final class AddressItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final IconicsButton addViaIcon;

  @NonNull
  public final LinearLayout addressContainer;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final View div;

  @NonNull
  public final DottedLine dottedLine;

  @NonNull
  public final IconicsButton moveIcon;

  @NonNull
  public final View moveDiv;

  @NonNull
  public final RelativeLayout selectedBox;

  @NonNull
  public final IconicsButton removeViaIcon;

  @NonNull
  public final View topDiv;

  @NonNull
  public final RippleBackground selected;

  @NonNull
  public final EditText editAddress;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText txtAddress;

  @NonNull
  public final RelativeLayout unselected;

  /**
   * Parameters arrive in the order `bind` passes them, which differs from the field order. Several
   * share a type: three IconicsButtons, two EditTexts, three plain Views and three RelativeLayouts
   * besides the root. A swapped argument therefore compiles without error but stores the wrong
   * view in a field.
   */
  public AddressItemBinding(@NonNull RelativeLayout rootView,
      @NonNull IconicsButton addViaIcon, @NonNull LinearLayout addressContainer,
      @NonNull MaterialCardView card, @NonNull RelativeLayout container, @NonNull View div,
      @NonNull DottedLine dottedLine, @NonNull EditText editAddress, @NonNull View moveDiv,
      @NonNull IconicsButton moveIcon, @NonNull IconicsButton removeViaIcon,
      @NonNull RippleBackground selected, @NonNull RelativeLayout selectedBox,
      @NonNull TextView title, @NonNull View topDiv, @NonNull EditText txtAddress,
      @NonNull RelativeLayout unselected) {
    this.rootView = rootView;
    this.container = container;
    this.addViaIcon = addViaIcon;
    this.addressContainer = addressContainer;
    this.card = card;
    this.div = div;
    this.dottedLine = dottedLine;
    this.moveIcon = moveIcon;
    this.moveDiv = moveDiv;
    this.selectedBox = selectedBox;
    this.removeViaIcon = removeViaIcon;
    this.topDiv = topDiv;
    this.selected = selected;
    this.editAddress = editAddress;
    this.title = title;
    this.txtAddress = txtAddress;
    this.unselected = unselected;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Returns the same object as `getRoot`, already typed as RelativeLayout, so callers need no
   * cast.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  // Looks up every required child view; throws naming the first one that is missing.
  @NonNull
  public static AddressItemBinding bind(@NonNull View rootView) {
    // `id` is declared outside the labeled block and reassigned before every lookup. When a
    // `break` leaves the block, it still holds the ID of the view that was not found.
    int id;
    missingId: {
      // Lookups run in this fixed order, so if several views are absent, only the first one in
      // this sequence is reported.
      id = R.id.addViaIcon;
      // `findViewById` checks the root itself and then its descendants, returning the first match.
      // If a view of another class carries this ID, the explicit cast throws ClassCastException
      // rather than taking the missing-view path.
      IconicsButton addViaIcon = (IconicsButton) rootView.findViewById(id);
      if (addViaIcon == null) {
        break missingId;
      }

      id = R.id.addressContainer;
      LinearLayout addressContainer = (LinearLayout) rootView.findViewById(id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = (MaterialCardView) rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = (RelativeLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.div;
      View div = rootView.findViewById(id);
      if (div == null) {
        break missingId;
      }

      id = R.id.dottedLine;
      DottedLine dottedLine = (DottedLine) rootView.findViewById(id);
      if (dottedLine == null) {
        break missingId;
      }

      id = R.id.editAddress;
      EditText editAddress = (EditText) rootView.findViewById(id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.moveDiv;
      View moveDiv = rootView.findViewById(id);
      if (moveDiv == null) {
        break missingId;
      }

      id = R.id.moveIcon;
      IconicsButton moveIcon = (IconicsButton) rootView.findViewById(id);
      if (moveIcon == null) {
        break missingId;
      }

      id = R.id.removeViaIcon;
      IconicsButton removeViaIcon = (IconicsButton) rootView.findViewById(id);
      if (removeViaIcon == null) {
        break missingId;
      }

      // This ID comes from a separate library resource class instead of the app's R, so the layout
      // must give this view that library's ID.
      id = com.jalvibex.library.R.id.selected;
      RippleBackground selected = (RippleBackground) rootView.findViewById(id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.selectedBox;
      RelativeLayout selectedBox = (RelativeLayout) rootView.findViewById(id);
      if (selectedBox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topDiv;
      View topDiv = rootView.findViewById(id);
      if (topDiv == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      EditText txtAddress = (EditText) rootView.findViewById(id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.unselected;
      RelativeLayout unselected = (RelativeLayout) rootView.findViewById(id);
      if (unselected == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The root cast here throws
      // ClassCastException if the row's root is not a RelativeLayout.
      return new AddressItemBinding((RelativeLayout) rootView, addViaIcon, addressContainer,
          card, container, div, dottedLine, editAddress, moveDiv, moveIcon, removeViaIcon,
          selected, selectedBox, title, topDiv, txtAddress, unselected);
    }
    // `getResourceName` expands the integer ID into its full name in the form package:type/entry,
    // so the message names the absent view. For example, a row lacking `moveIcon` fails with a
    // message ending in id/moveIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
