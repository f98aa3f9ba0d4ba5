/*
 * Binds the name layout: a RelativeLayout root with first and last name inputs of type
 * CardViewEditText, a confirm card, and description and title texts. The constructor is private,
 * so a binding is only created by bind, directly or via inflate, after all five children have been
 * found. A missing child stops bind at the first absent ID, checked in the order first name, last
 * name, confirm, description, title.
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

public final class NameBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CardViewEditText nameFirstName;

  @NonNull
  public final CardViewEditText nameLastName;

  @NonNull
  public final MaterialCardView nameConfirm;

  @NonNull
  public final TextView nameDescription;

  @NonNull
  public final TextView nameTitle;

  private NameBinding(@NonNull RelativeLayout rootView,
      @NonNull CardViewEditText nameFirstName,
      @NonNull CardViewEditText nameLastName,
      @NonNull MaterialCardView nameConfirm,
      @NonNull TextView nameDescription,
      @NonNull TextView nameTitle) {
    this.rootView = rootView;
    this.nameFirstName = nameFirstName;
    this.nameLastName = nameLastName;
    this.nameConfirm = nameConfirm;
    this.nameDescription = nameDescription;
    this.nameTitle = nameTitle;
  }

  /**
   * Covariant return of RelativeLayout, so the root can be used as its concrete type without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent provides layout params here. Attaching waits for the explicit addView
    // below.
    View root = inflater.inflate(R.layout.name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nameFirstName;
      CardViewEditText nameFirstName = rootView.findViewById(id);
      if (nameFirstName == null) {
        break missingId;
      }

      id = R.id.nameLastName;
      CardViewEditText nameLastName = rootView.findViewById(id);
      if (nameLastName == null) {
        break missingId;
      }

      id = R.id.nameConfirm;
      MaterialCardView nameConfirm = rootView.findViewById(id);
      if (nameConfirm == null) {
        break missingId;
      }

      id = R.id.nameDescription;
      TextView nameDescription = rootView.findViewById(id);
      if (nameDescription == null) {
        break missingId;
      }

      id = R.id.nameTitle;
      TextView nameTitle = rootView.findViewById(id);
      if (nameTitle == null) {
        break missingId;
      }

      // The root cast to RelativeLayout runs only after the five lookups succeed.
      return new NameBinding((RelativeLayout) rootView, nameFirstName, nameLastName, nameConfirm, nameDescription, nameTitle);
    }
    // For example, a layout lacking only nameTitle gets through four lookups, then fails with the
    // message prefix followed by a name of the form package:id/nameTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
