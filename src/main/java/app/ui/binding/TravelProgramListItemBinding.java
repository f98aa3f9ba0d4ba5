/*
 * Holds the card, arrow and two text views of a travel program list row under a FrameLayout root.
 * Unlike the other row holders here, it can inflate its own layout. inflate builds the row from
 * its layout resource, optionally attaches it to the parent, and then passes the new root to bind.
 * bind looks up the four children and throws with the first missing id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class TravelProgramListItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final IconicsTextView arrow;

  @NonNull
  public final TextView txtPaymentTitle;

  @NonNull
  public final TextView txtPaymentDescription;

  public TravelProgramListItemBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView card, @NonNull IconicsTextView arrow, @NonNull TextView txtPaymentTitle, @NonNull TextView txtPaymentDescription) {
    this.rootView = rootView;
    this.card = card;
    this.arrow = arrow;
    this.txtPaymentTitle = txtPaymentTitle;
    this.txtPaymentDescription = txtPaymentDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelProgramListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the row itself
    // rather than the parent. The parent still supplies layout params during inflation.
    View root = inflater.inflate(R.layout.travel_program_list_item, parent, false);
    // When attachToParent is true, parent must be non-null. The row is added as the parent's last
    // child before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelProgramListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card;
      MaterialCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.arrow;
      IconicsTextView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.txtPaymentTitle;
      TextView txtPaymentTitle = rootView.findViewById(id);
      if (txtPaymentTitle == null) {
        break missingId;
      }

      id = R.id.txtPaymentDescription;
      TextView txtPaymentDescription = rootView.findViewById(id);
      if (txtPaymentDescription == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a FrameLayout.
      return new TravelProgramListItemBinding((FrameLayout) rootView, card, arrow, txtPaymentTitle, txtPaymentDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
