/*
 * Binds a card layout under a RelativeLayout root: bind looks up a background layout, a
 * description, an email text, a login card and a title by id and passes them to the constructor,
 * which stores them under its own field names. getRoot returns the root, and any absent id ends
 * bind with a NullPointerException naming it.
 */
package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class PromoCardBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final MaterialCardView forgotEmailDisplayLogin;

    public final RelativeLayout content;

    public final TextView forgotEmailDisplayEmail;

    public final TextView title;

    /**
     * Field names do not follow parameter names: card becomes forgotEmailDisplayLogin and subtitle
     * becomes forgotEmailDisplayEmail, while content and title keep their names.
     */
    public PromoCardBinding(RelativeLayout rootView,
            RelativeLayout content,
            TextView label,
            TextView subtitle,
            MaterialCardView card,
            TextView title) {
        this.rootView = rootView;
        this.forgotEmailDisplayLogin = card;
        this.content = content;
        this.forgotEmailDisplayEmail = subtitle;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

  public static PromoCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.forgotEmailDisplayBackground;
      RelativeLayout forgotEmailDisplayBackground = rootView.findViewById(id);
      if (forgotEmailDisplayBackground == null) {
        break missingId;
      }

      // Example: with the background found but no description, id is
      // R.id.forgotEmailDisplayDescription at the break and that name is reported.
      id = R.id.forgotEmailDisplayDescription;
      TextView forgotEmailDisplayDescription = rootView.findViewById(id);
      if (forgotEmailDisplayDescription == null) {
        break missingId;
      }

      id = R.id.forgotEmailDisplayEmail;
      TextView forgotEmailDisplayEmail = rootView.findViewById(id);
      if (forgotEmailDisplayEmail == null) {
        break missingId;
      }

      id = R.id.forgotEmailDisplayLogin;
      MaterialCardView forgotEmailDisplayLogin = rootView.findViewById(id);
      if (forgotEmailDisplayLogin == null) {
        break missingId;
      }

      id = R.id.forgotEmailDisplayTitle;
      TextView forgotEmailDisplayTitle = rootView.findViewById(id);
      if (forgotEmailDisplayTitle == null) {
        break missingId;
      }

      // Matched by position: background goes to content, description to label, email to subtitle,
      // login to card and title to title, so this call must keep that order; the root must be a
      // RelativeLayout for the cast.
      return new PromoCardBinding((RelativeLayout) rootView, forgotEmailDisplayBackground, forgotEmailDisplayDescription, forgotEmailDisplayEmail, forgotEmailDisplayLogin, forgotEmailDisplayTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
