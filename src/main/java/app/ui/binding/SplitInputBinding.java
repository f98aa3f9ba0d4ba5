/*
 * Binds the change_last_name layout under a RelativeLayout root. inflate builds it and passes the
 * root to bind, which looks up two CardViewEditText inputs, a MaterialCardView and a TextView by
 * ID in that order. If any is missing, bind throws a NullPointerException naming that ID.
 */
package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class SplitInputBinding implements ViewBinding {

    public final RelativeLayout rootView;
    public final CardViewEditText firstEdit;
    public final MaterialCardView inputCard;
    public final CardViewEditText secondEdit;

    public SplitInputBinding(
            RelativeLayout rootView,
            CardViewEditText firstEdit,
            MaterialCardView inputCard,
            CardViewEditText secondEdit,
            TextView labelText) {
        this.rootView = rootView;
        this.firstEdit = firstEdit;
        this.inputCard = inputCard;
        this.secondEdit = secondEdit;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

  /**
   * Inflates without attaching so bind gets the layout's own root; parent must be non-null when
   * attachToParent is true.
   */
  public static SplitInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.change_last_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SplitInputBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.changeLastName;
      CardViewEditText changeLastName = rootView.findViewById(id);
      if (changeLastName == null) {
        break missingId;
      }

      id = R.id.changeLastNameConfirm;
      MaterialCardView changeLastNameConfirm = rootView.findViewById(id);
      if (changeLastNameConfirm == null) {
        break missingId;
      }

      id = R.id.lastNamePassword;
      CardViewEditText lastNamePassword = rootView.findViewById(id);
      if (lastNamePassword == null) {
        break missingId;
      }

      id = R.id.lastNameTitle;
      TextView lastNameTitle = rootView.findViewById(id);
      if (lastNameTitle == null) {
        break missingId;
      }

      // Arguments go in lookup order, so changeLastName becomes firstEdit, changeLastNameConfirm
      // becomes inputCard and lastNamePassword becomes secondEdit; the cast needs a RelativeLayout
      // root.
      return new SplitInputBinding((RelativeLayout) rootView, changeLastName, changeLastNameConfirm, lastNamePassword, lastNameTitle);
    }
    // For example, a missing changeLastNameConfirm leaves id at R.id.changeLastNameConfirm, so the
    // message ends in that name and the later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
