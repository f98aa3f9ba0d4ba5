/*
 * Binds a RelativeLayout screen containing two included address rows, a static layout, a linear
 * layout, a FrameLayout, a text view, a card, an icon view, another card and a RecyclerView. bind
 * finds the two include roots first and wraps each in an AddressItemBinding, then checks eight
 * more IDs, exiting a labeled block to throw on the first missing one. The constructor stores each
 * included binding in two fields, so includedFirst and addDestination refer to the same object, as
 * do includedSecond and addPickup.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class TabsLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AddressItemBinding includedFirst;

  /**
   * This is the same object as includedFirst, so a change made through either field is visible
   * through the other.
   */
  @NonNull
  public final AddressItemBinding addDestination;

  @NonNull
  public final AddressItemBinding includedSecond;

  /**
   * This is the same object as includedSecond.
   */
  @NonNull
  public final AddressItemBinding addPickup;

  @NonNull
  public final RelativeLayout staticLayout;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView text;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final IconicsTextView icon;

  @NonNull
  public final MaterialCardView updateAddressCard;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Parameters are taken by position: locationPinLayout goes into frame, the setOnMap views into
   * text, card and icon, and updateRecyclerView into recycler.
   */
  public TabsLayoutBinding(@NonNull RelativeLayout rootView, @NonNull AddressItemBinding includedFirst, @NonNull AddressItemBinding includedSecond, @NonNull RelativeLayout staticLayout, @NonNull LinearLayout layout, @NonNull FrameLayout locationPinLayout, @NonNull TextView setOnMapText, @NonNull MaterialCardView setOnMapCard, @NonNull IconicsTextView setOnMapIcon, @NonNull MaterialCardView updateAddressCard, @NonNull RecyclerView updateRecyclerView) {
    this.rootView = rootView;
    this.includedFirst = includedFirst;
    this.addDestination = includedFirst;
    this.includedSecond = includedSecond;
    this.addPickup = includedSecond;
    this.staticLayout = staticLayout;
    this.layout = layout;
    this.frame = locationPinLayout;
    this.text = setOnMapText;
    this.card = setOnMapCard;
    this.icon = setOnMapIcon;
    this.updateAddressCard = updateAddressCard;
    this.recycler = updateRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be a RelativeLayout; the cast checks this only after all ten
   * lookups.
   */
  @NonNull
  public static TabsLayoutBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so the throw names the last one tried.
    int id;
    missingId: {
      id = R.id.includedFirst;
      // The include is found as a plain View and only then wrapped; AddressItemBinding.bind runs
      // right here, before the later lookups.
      View includedFirstView = rootView.findViewById(id);
      if (includedFirstView == null) {
        break missingId;
      }
      AddressItemBinding includedFirst = AddressItemBinding.bind(includedFirstView);

      id = R.id.includedSecond;
      View includedSecondView = rootView.findViewById(id);
      if (includedSecondView == null) {
        break missingId;
      }
      AddressItemBinding includedSecond = AddressItemBinding.bind(includedSecondView);

      id = R.id.staticLayout;
      RelativeLayout staticLayout = rootView.findViewById(id);
      if (staticLayout == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.locationPinLayout;
      FrameLayout locationPinLayout = rootView.findViewById(id);
      if (locationPinLayout == null) {
        break missingId;
      }

      id = R.id.setOnMapText;
      TextView setOnMapText = rootView.findViewById(id);
      if (setOnMapText == null) {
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

      id = R.id.updateAddressCard;
      MaterialCardView updateAddressCard = rootView.findViewById(id);
      if (updateAddressCard == null) {
        break missingId;
      }

      id = R.id.updateRecyclerView;
      RecyclerView updateRecyclerView = rootView.findViewById(id);
      if (updateRecyclerView == null) {
        break missingId;
      }

      return new TabsLayoutBinding((RelativeLayout) rootView, includedFirst, includedSecond, staticLayout, layout, locationPinLayout, setOnMapText, setOnMapCard, setOnMapIcon, updateAddressCard, updateRecyclerView);
    }
    // Example: without setOnMapCard, id is R.id.setOnMapCard and the message ends with
    // id/setOnMapCard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
