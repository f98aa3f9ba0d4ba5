/*
 * Binds a ConstraintLayout root to its one CardVerificationWebView child. bind looks that child up
 * by R.id.cardVerificationWebView and throws a NullPointerException naming the ID if it is absent.
 * There is no inflate, so the caller supplies an already inflated root.
 */
package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import androidx.viewbinding.ViewBinding;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvirex.premiumapp3.ui.controls.CardVerificationWebView;

public final class CardVerificationBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final CardVerificationWebView cardVerificationWebView;

    public CardVerificationBinding(
            ConstraintLayout rootView,
            CardVerificationWebView verificationWebView) {
        this.rootView = rootView;
        this.cardVerificationWebView = verificationWebView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

  public static CardVerificationBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cardVerificationWebView;
      CardVerificationWebView cardVerificationWebView = rootView.findViewById(id);
      if (cardVerificationWebView == null) {
        break missingId;
      }

      // The cast requires the supplied root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new CardVerificationBinding((ConstraintLayout) rootView, cardVerificationWebView);
    }
    // Reached only when the single lookup failed, so id still holds R.id.cardVerificationWebView
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
