/*
 * Gives typed access to the views of the address_update_screen layout: a title TextView and a
 * LinearLayout of stops, under a LinearLayout root. inflate builds the view tree and passes it to
 * bind. bind looks up each child by ID and either returns a binding or throws an exception naming
 * the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class AddressUpdateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout stops;

  public AddressUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView addressUpdateTitle, @NonNull LinearLayout addressUpdateStops) {
    this.rootView = rootView;
    this.title = addressUpdateTitle;
    this.stops = addressUpdateStops;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params.
    // Attaching is then done by hand with addView when attachToParent is true.
    View root = inflater.inflate(R.layout.address_update_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id set to the view that
    // was missing. The title is checked before stops.
    missingId: {
      id = R.id.addressUpdateTitle;
      TextView addressUpdateTitle = rootView.findViewById(id);
      if (addressUpdateTitle == null) {
        break missingId;
      }

      id = R.id.addressUpdateStops;
      LinearLayout addressUpdateStops = rootView.findViewById(id);
      if (addressUpdateStops == null) {
        break missingId;
      }

      return new AddressUpdateBinding((LinearLayout) rootView, addressUpdateTitle, addressUpdateStops);
    }
    // getResourceName turns the numeric ID into its full name, of the form package:id/entry, so
    // the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
