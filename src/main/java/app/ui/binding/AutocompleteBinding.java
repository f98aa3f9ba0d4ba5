/*
 * Gives code typed access to the views of the select_flight_pickup_screen layout. inflate creates
 * the view tree from that layout and passes its root to bind. bind looks up fifteen child views by
 * ID in a fixed order, turns the one under R.id.txtFlightResult into a nested FlightItemBinding,
 * and hands them all, with the root, to the constructor. If a lookup returns null, bind stops
 * there and throws a NullPointerException naming the missing ID, so it only returns once every
 * lookup has found a view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class AutocompleteBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView addFlightCard;

  @NonNull
  public final TextView txtSelectFlightTitleText;

  @NonNull
  public final RelativeLayout flight;

  @NonNull
  public final IconicsTextView flightArrow;

  @NonNull
  public final TextView orTime;

  @NonNull
  public final TextView orTimePickup;

  @NonNull
  public final RelativeLayout date;

  @NonNull
  public final IconicsTextView dateIcon;

  @NonNull
  public final TextView flightError;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final MaterialCardView selectFlightConfirm;

  @NonNull
  public final MaterialCardView flightCard;

  @NonNull
  public final AutoCompleteTextView txtFlightNumber;

  /**
   * Holds a nested binding, not a view; bind builds it from the view found under
   * R.id.txtFlightResult, and that view's children are reached through its fields.
   */
  @NonNull
  public final FlightItemBinding txtFlightResult;

  @NonNull
  public final TextView flightFooter;

  public AutocompleteBinding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView addFlightCard, @NonNull TextView txtSelectFlightTitleText, @NonNull RelativeLayout flight, @NonNull IconicsTextView flightArrow, @NonNull TextView orTime, @NonNull TextView orTimePickup, @NonNull RelativeLayout date, @NonNull IconicsTextView dateIcon, @NonNull TextView flightError, @NonNull TextView dateValue, @NonNull MaterialCardView selectFlightConfirm, @NonNull MaterialCardView flightCard, @NonNull AutoCompleteTextView txtFlightNumber, @NonNull FlightItemBinding txtFlightResult, @NonNull TextView flightFooter) {
    this.rootView = rootView;
    this.addFlightCard = addFlightCard;
    this.txtSelectFlightTitleText = txtSelectFlightTitleText;
    this.flight = flight;
    this.flightArrow = flightArrow;
    this.orTime = orTime;
    this.orTimePickup = orTimePickup;
    this.date = date;
    this.dateIcon = dateIcon;
    this.flightError = flightError;
    this.dateValue = dateValue;
    this.selectFlightConfirm = selectFlightConfirm;
    this.flightCard = flightCard;
    this.txtFlightNumber = txtFlightNumber;
    this.txtFlightResult = txtFlightResult;
    this.flightFooter = flightFooter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AutocompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root instead of
    // parent, which is what bind needs, while a non-null parent still supplies that root's layout
    // parameters.
    View root = inflater.inflate(R.layout.select_flight_pickup_screen, parent, false);
    // Attachment is done by hand after inflation; parent must be non-null whenever attachToParent
    // is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutocompleteBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so when one fails it still holds that lookup's ID for
    // the error message after the block.
    int id;
    // Any null result breaks out of this labelled block; if every lookup succeeds the method
    // returns from inside it and the lines after the block never run.
    missingId: {
      id = R.id.addFlightCard;
      MaterialCardView addFlightCard = rootView.findViewById(id);
      if (addFlightCard == null) {
        break missingId;
      }

      id = R.id.txtSelectFlightTitleText;
      TextView txtSelectFlightTitleText = rootView.findViewById(id);
      if (txtSelectFlightTitleText == null) {
        break missingId;
      }

      id = R.id.flight;
      RelativeLayout flight = rootView.findViewById(id);
      if (flight == null) {
        break missingId;
      }

      id = R.id.flightArrow;
      IconicsTextView flightArrow = rootView.findViewById(id);
      if (flightArrow == null) {
        break missingId;
      }

      id = R.id.orTime;
      TextView orTime = rootView.findViewById(id);
      if (orTime == null) {
        break missingId;
      }

      id = R.id.orTimePickup;
      TextView orTimePickup = rootView.findViewById(id);
      if (orTimePickup == null) {
        break missingId;
      }

      id = R.id.date;
      RelativeLayout date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dateIcon;
      IconicsTextView dateIcon = rootView.findViewById(id);
      if (dateIcon == null) {
        break missingId;
      }

      id = R.id.flightError;
      TextView flightError = rootView.findViewById(id);
      if (flightError == null) {
        break missingId;
      }

      id = R.id.dateValue;
      TextView dateValue = rootView.findViewById(id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.selectFlightConfirm;
      MaterialCardView selectFlightConfirm = rootView.findViewById(id);
      if (selectFlightConfirm == null) {
        break missingId;
      }

      id = R.id.flightCard;
      MaterialCardView flightCard = rootView.findViewById(id);
      if (flightCard == null) {
        break missingId;
      }

      id = R.id.txtFlightNumber;
      AutoCompleteTextView txtFlightNumber = rootView.findViewById(id);
      if (txtFlightNumber == null) {
        break missingId;
      }

      id = R.id.txtFlightResult;
      View txtFlightResultView = rootView.findViewById(id);
      if (txtFlightResultView == null) {
        break missingId;
      }
      // Built only after the container view is known to exist, so a missing include is reported
      // under the txtFlightResult ID itself.
      FlightItemBinding txtFlightResult = FlightItemBinding.bind(txtFlightResultView);

      id = R.id.flightFooter;
      TextView flightFooter = rootView.findViewById(id);
      if (flightFooter == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout; any other type fails
      // here with a ClassCastException even after every lookup succeeded.
      return new AutocompleteBinding((RelativeLayout) rootView, addFlightCard, txtSelectFlightTitleText, flight, flightArrow, orTime, orTimePickup, date, dateIcon, flightError, dateValue, selectFlightConfirm, flightCard, txtFlightNumber, txtFlightResult, flightFooter);
    }
    // For example, if flightArrow is absent, id still equals R.id.flightArrow, getResourceName
    // yields its package:id/flightArrow form, and the message ends with that name; lookups after
    // the failed one are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
