/*
 * Inflates or binds a layout holding a custom card edit text, a material card and a label, and
 * exposes them under shorter field names than their resource IDs. `inflate` always inflates
 * detached and adds the view itself, so `bind` receives the layout's own root. `bind` then finds
 * the three children and fails with the name of the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class CardEditRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CardViewEditText input;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView label;

  /**
   * Maps the ID `favouriteName` to `input`, `favouriteNameConfirm` to `card` and
   * `favouriteNameTitle` to `label`, so code using these fields never sees the resource names.
   */
  public CardEditRowBinding(@NonNull RelativeLayout rootView, @NonNull CardViewEditText favouriteName, @NonNull MaterialCardView favouriteNameConfirm, @NonNull TextView favouriteNameTitle) {
    this.rootView = rootView;
    this.input = favouriteName;
    this.card = favouriteNameConfirm;
    this.label = favouriteNameTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardEditRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing `parent` with attach set to false lets the inflater apply the parent's layout
    // parameters while still returning the inflated root rather than the parent. `parent` may be
    // null only when `attachToParent` is false, since `addView` is called on it otherwise.
    View root = inflater.inflate(R.layout.add_favourite_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardEditRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.favouriteName;
      CardViewEditText favouriteName = rootView.findViewById(id);
      if (favouriteName == null) {
        break missingId;
      }

      id = R.id.favouriteNameConfirm;
      MaterialCardView favouriteNameConfirm = rootView.findViewById(id);
      if (favouriteNameConfirm == null) {
        break missingId;
      }

      id = R.id.favouriteNameTitle;
      TextView favouriteNameTitle = rootView.findViewById(id);
      if (favouriteNameTitle == null) {
        break missingId;
      }

      // The root cast runs only after all three children were found, and it needs the layout root
      // to be a RelativeLayout.
      return new CardEditRowBinding((RelativeLayout) rootView, favouriteName, favouriteNameConfirm, favouriteNameTitle);
    }
    // For example, a layout lacking `favouriteNameTitle` throws a NullPointerException whose
    // message ends in id/favouriteNameTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
