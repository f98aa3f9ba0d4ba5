package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * Holds the views of the add_address_screen layout so callers can reach them without repeated
 * lookups. Instances come from inflate or bind, and both throw rather than return a binding that
 * is missing a view.
 */
public final class AddAddressBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView addAddressCard;

  @NonNull
  public final RecyclerView addressRecyclerView;

  @NonNull
  public final LinearLayout bookingScreen;

  /**
   * Set from the same argument as bookingScreen, so both fields always refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout bookingContainer;

  @NonNull
  public final EditText editAddress;

  @NonNull
  public final FrameLayout locationPinLayout;

  @NonNull
  public final TextView locationPinText;

  /**
   * The same object as locationPinText, so text set through either field shows in one view.
   */
  @NonNull
  public final TextView pinText;

  @NonNull
  public final MaterialCardView setOnMapCard;

  /**
   * The same object as setOnMapCard.
   */
  @NonNull
  public final MaterialCardView mapCard;

  @NonNull
  public final IconicsTextView setOnMapIcon;

  @NonNull
  public final TextView title;

  public AddAddressBinding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView addAddressCard, @NonNull RecyclerView addressRecyclerView, @NonNull LinearLayout bookingScreen, @NonNull EditText editAddress, @NonNull FrameLayout locationPinLayout, @NonNull TextView locationPinText, @NonNull MaterialCardView setOnMapCard, @NonNull IconicsTextView setOnMapIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.addAddressCard = addAddressCard;
    this.addressRecyclerView = addressRecyclerView;
    this.bookingScreen = bookingScreen;
    this.bookingContainer = bookingScreen;
    this.editAddress = editAddress;
    this.locationPinLayout = locationPinLayout;
    this.locationPinText = locationPinText;
    this.pinText = locationPinText;
    this.setOnMapCard = setOnMapCard;
    this.mapCard = setOnMapCard;
    this.setOnMapIcon = setOnMapIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToParent false lets the inflater build layout params for that
    // parent type while the view stays detached. The view is added below only when asked, so a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.add_address_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAddressBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break leaves id holding the first view not found
    // in this order.
    missingId: {
      id = R.id.addAddressCard;
      MaterialCardView addAddressCard = rootView.findViewById(id);
      if (addAddressCard == null) {
        break missingId;
      }

      id = R.id.addressRecyclerView;
      RecyclerView addressRecyclerView = rootView.findViewById(id);
      if (addressRecyclerView == null) {
        break missingId;
      }

      id = R.id.bookingScreen;
      LinearLayout bookingScreen = rootView.findViewById(id);
      if (bookingScreen == null) {
        break missingId;
      }

      id = R.id.editAddress;
      EditText editAddress = rootView.findViewById(id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.locationPinLayout;
      FrameLayout locationPinLayout = rootView.findViewById(id);
      if (locationPinLayout == null) {
        break missingId;
      }

      id = R.id.locationPinText;
      TextView locationPinText = rootView.findViewById(id);
      if (locationPinText == null) {
        break missingId;
      }

      id = R.id.setOnMapCard;
      MaterialCardView setOnMapCard = rootView.findViewById(id);
      if (setOnMapCard == null) {
        break missingId;
      }

      id = R.id.setOnMapIcon;
      IconicsTextView setOnMapIcon = rootView.findViewById(id);
      if (setOnMapIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast requires the layout's top view to be
      // a RelativeLayout; any other type throws ClassCastException instead.
      return new AddAddressBinding((RelativeLayout) rootView, addAddressCard, addressRecyclerView, bookingScreen, editAddress, locationPinLayout, locationPinText, setOnMapCard, setOnMapIcon, title);
    }
    // The message carries the full resource name of the first missing view, in package:id/name
    // form, for example ending in id/editAddress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
