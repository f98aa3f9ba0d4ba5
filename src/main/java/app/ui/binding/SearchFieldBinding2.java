/*
 * Binds a form under a RelativeLayout root: bind finds a description, a CardViewEditText input, a
 * confirm card and a title by id, and the constructor keeps the input and the confirm card as
 * fields. getRoot returns the root, and a missing id makes bind throw a NullPointerException
 * carrying its name.
 */
package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class SearchFieldBinding2 implements ViewBinding {
    public final RelativeLayout rootView;

    public final CardViewEditText input;

    public final MaterialCardView forgotPasswordConfirm;

    public SearchFieldBinding2(RelativeLayout rootView, TextView bodyText,
            CardViewEditText input, MaterialCardView card,
            TextView subheaderText) {
        this.rootView = rootView;
        this.input = input;
        this.forgotPasswordConfirm = card;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

  public static SearchFieldBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.forgotDescription;
      TextView forgotDescription = rootView.findViewById(id);
      if (forgotDescription == null) {
        break missingId;
      }

      // Example: with the description present but no forgotEmail view, id is R.id.forgotEmail when
      // the break runs and that name appears in the message.
      id = R.id.forgotEmail;
      CardViewEditText forgotEmail = rootView.findViewById(id);
      if (forgotEmail == null) {
        break missingId;
      }

      id = R.id.forgotPasswordConfirm;
      MaterialCardView forgotPasswordConfirm = rootView.findViewById(id);
      if (forgotPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.forgotTitle;
      TextView forgotTitle = rootView.findViewById(id);
      if (forgotTitle == null) {
        break missingId;
      }

      // Matched by position: forgotDescription fills bodyText, forgotEmail fills input,
      // forgotPasswordConfirm fills card and forgotTitle fills subheaderText; the root must be a
      // RelativeLayout for the cast.
      return new SearchFieldBinding2((RelativeLayout) rootView, forgotDescription, forgotEmail, forgotPasswordConfirm, forgotTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
