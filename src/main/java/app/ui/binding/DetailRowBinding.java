/*
 * Binds a row layout whose RelativeLayout root holds a card with address fields, add, remove and
 * move buttons, dividers, a dotted line, a ripple background, and selected and unselected
 * containers. Only bind is offered, so the view tree must already exist before a binding is made.
 * bind checks sixteen IDs in a fixed order and throws on the first one absent, reporting it by
 * resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.ralvirex.premiumapp3.ui.controls.DottedLine;
import com.ralvirex.premiumapp3.ui.controls.RippleBackground;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class DetailRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final IconicsButton addViaIcon;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View div;

  @NonNull
  public final DottedLine dottedLine;

  /**
   * editAddress and txtAddress are two separate EditText views under distinct IDs. A layout must
   * contain both for bind to succeed.
   */
  @NonNull
  public final EditText editAddress;

  @NonNull
  public final View moveDiv;

  @NonNull
  public final IconicsButton moveIcon;

  @NonNull
  public final IconicsButton removeViaIcon;

  /**
   * selected is a RippleBackground while unselected is a RelativeLayout. Both are looked up and
   * kept, so the layout must contain both whichever state is on screen.
   */
  @NonNull
  public final RippleBackground selected;

  @NonNull
  public final RelativeLayout selectedBox;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topDiv;

  @NonNull
  public final EditText txtAddress;

  @NonNull
  public final RelativeLayout unselected;

  /**
   * The constructor is public and does no checks of its own. Code that builds a binding directly
   * does not go through the missing-view check in bind.
   */
  public DetailRowBinding(@NonNull RelativeLayout rootView, @NonNull IconicsButton addViaIcon, @NonNull LinearLayout addressLayout, @NonNull MaterialCardView card, @NonNull RelativeLayout container, @NonNull View div, @NonNull DottedLine dottedLine, @NonNull EditText editAddress, @NonNull View moveDiv, @NonNull IconicsButton moveIcon, @NonNull IconicsButton removeViaIcon, @NonNull RippleBackground selected, @NonNull RelativeLayout selectedBox, @NonNull TextView title, @NonNull View topDiv, @NonNull EditText txtAddress, @NonNull RelativeLayout unselected) {
    this.rootView = rootView;
    this.addViaIcon = addViaIcon;
    this.addressLayout = addressLayout;
    this.card = card;
    this.container = container;
    this.div = div;
    this.dottedLine = dottedLine;
    this.editAddress = editAddress;
    this.moveDiv = moveDiv;
    this.moveIcon = moveIcon;
    this.removeViaIcon = removeViaIcon;
    this.selected = selected;
    this.selectedBox = selectedBox;
    this.title = title;
    this.topDiv = topDiv;
    this.txtAddress = txtAddress;
    this.unselected = unselected;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no inflate in this class, so callers pass a root that is already inflated. Most other
   * bindings here offer an inflate as well.
   */
  @NonNull
  public static DetailRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addViaIcon;
      IconicsButton addViaIcon = rootView.findViewById(id);
      if (addViaIcon == null) {
        break missingId;
      }

      id = R.id.addressLayout;
      LinearLayout addressLayout = rootView.findViewById(id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.div;
      // div, moveDiv and topDiv are plain Views, so their lookups accept any view class. The typed
      // lookups throw ClassCastException on a class mismatch instead.
      View div = rootView.findViewById(id);
      if (div == null) {
        break missingId;
      }

      id = R.id.dottedLine;
      DottedLine dottedLine = rootView.findViewById(id);
      if (dottedLine == null) {
        break missingId;
      }

      id = R.id.editAddress;
      EditText editAddress = rootView.findViewById(id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.moveDiv;
      View moveDiv = rootView.findViewById(id);
      if (moveDiv == null) {
        break missingId;
      }

      id = R.id.moveIcon;
      IconicsButton moveIcon = rootView.findViewById(id);
      if (moveIcon == null) {
        break missingId;
      }

      id = R.id.removeViaIcon;
      IconicsButton removeViaIcon = rootView.findViewById(id);
      if (removeViaIcon == null) {
        break missingId;
      }

      id = R.id.selected;
      RippleBackground selected = rootView.findViewById(id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.selectedBox;
      RelativeLayout selectedBox = rootView.findViewById(id);
      if (selectedBox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topDiv;
      View topDiv = rootView.findViewById(id);
      if (topDiv == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      EditText txtAddress = rootView.findViewById(id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.unselected;
      RelativeLayout unselected = rootView.findViewById(id);
      if (unselected == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all sixteen children are found. A missing
      // child is therefore reported before a wrong root type.
      return new DetailRowBinding((RelativeLayout) rootView, addViaIcon, addressLayout, card, container, div, dottedLine, editAddress, moveDiv, moveIcon, removeViaIcon, selected, selectedBox, title, topDiv, txtAddress, unselected);
    }
    // getResourceName maps the stored id back to its package:id/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
