/*
 * Binds the change_first_name layout under a RelativeLayout root. inflate builds it and passes the
 * root to bind, which looks up two CardViewEditText inputs, a MaterialCardView and a TextView by
 * ID in that order. If any is missing, bind throws a NullPointerException naming that ID;
 * otherwise it passes them to the constructor.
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

public final class DualEntryBinding implements ViewBinding {

    public final RelativeLayout rootView;
    public final CardViewEditText firstEdit;
    public final MaterialCardView inputCard;
    public final CardViewEditText secondEdit;

    public DualEntryBinding(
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
   * Inflates without attaching so bind receives the layout's own root; when attachToParent is
   * true, parent must be non-null for addView.
   */
  public static DualEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.change_first_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DualEntryBinding bind(View rootView) {
    // Holds the ID of the current lookup so the error after the block reports the one that failed.
    int id;
    missingId: {
      id = R.id.changeFirstName;
      CardViewEditText changeFirstName = rootView.findViewById(id);
      if (changeFirstName == null) {
        break missingId;
      }

      id = R.id.changeFirstNameConfirm;
      MaterialCardView changeFirstNameConfirm = rootView.findViewById(id);
      if (changeFirstNameConfirm == null) {
        break missingId;
      }

      id = R.id.firstNamePassword;
      CardViewEditText firstNamePassword = rootView.findViewById(id);
      if (firstNamePassword == null) {
        break missingId;
      }

      id = R.id.firstNameTitle;
      TextView firstNameTitle = rootView.findViewById(id);
      if (firstNameTitle == null) {
        break missingId;
      }

      // Arguments go in lookup order, so changeFirstName becomes firstEdit, changeFirstNameConfirm
      // becomes inputCard and firstNamePassword becomes secondEdit; the cast needs a
      // RelativeLayout root.
      return new DualEntryBinding((RelativeLayout) rootView, changeFirstName, changeFirstNameConfirm, firstNamePassword, firstNameTitle);
    }
    // For example, a missing firstNamePassword leaves id at R.id.firstNamePassword, and the
    // message ends in its package:id/firstNamePassword name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
