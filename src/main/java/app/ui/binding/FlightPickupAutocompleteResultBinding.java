/*
 * Binds the flight_pickup_autocomplete_result layout: a LinearLayout root with five TextViews for
 * arrival airport and time, departure airport and time, and flight number. inflate creates the
 * tree and calls bind. bind resolves the five IDs in alphabetical order and throws on the first
 * one absent.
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

public final class FlightPickupAutocompleteResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView txtArrivalAirport;

  @NonNull
  public final TextView txtArrivalTime;

  @NonNull
  public final TextView txtDepartureAirport;

  @NonNull
  public final TextView txtDepartureTime;

  @NonNull
  public final TextView txtFlightNum;

  public FlightPickupAutocompleteResultBinding(@NonNull LinearLayout rootView, @NonNull TextView txtArrivalAirport, @NonNull TextView txtArrivalTime, @NonNull TextView txtDepartureAirport, @NonNull TextView txtDepartureTime, @NonNull TextView txtFlightNum) {
    this.rootView = rootView;
    this.txtArrivalAirport = txtArrivalAirport;
    this.txtArrivalTime = txtArrivalTime;
    this.txtDepartureAirport = txtDepartureAirport;
    this.txtDepartureTime = txtDepartureTime;
    this.txtFlightNum = txtFlightNum;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FlightPickupAutocompleteResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching lets a non-null parent supply layout params. The addView below
    // then attaches the root only on request.
    View root = inflater.inflate(R.layout.flight_pickup_autocomplete_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlightPickupAutocompleteResultBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when the block is left by break it names the
    // failing view. For example, if only txtDepartureTime is missing, the three earlier lookups
    // succeed and id holds R.id.txtDepartureTime.
    missingId: {
      id = R.id.txtArrivalAirport;
      TextView txtArrivalAirport = rootView.findViewById(id);
      if (txtArrivalAirport == null) {
        break missingId;
      }

      id = R.id.txtArrivalTime;
      TextView txtArrivalTime = rootView.findViewById(id);
      if (txtArrivalTime == null) {
        break missingId;
      }

      id = R.id.txtDepartureAirport;
      TextView txtDepartureAirport = rootView.findViewById(id);
      if (txtDepartureAirport == null) {
        break missingId;
      }

      id = R.id.txtDepartureTime;
      TextView txtDepartureTime = rootView.findViewById(id);
      if (txtDepartureTime == null) {
        break missingId;
      }

      id = R.id.txtFlightNum;
      TextView txtFlightNum = rootView.findViewById(id);
      if (txtFlightNum == null) {
        break missingId;
      }

      // All five children are found before the root is cast to LinearLayout. A root of another
      // type throws ClassCastException here.
      return new FlightPickupAutocompleteResultBinding((LinearLayout) rootView, txtArrivalAirport, txtArrivalTime, txtDepartureAirport, txtDepartureTime, txtFlightNum);
    }
    // The message appends the resource name, for instance the entry txtDepartureTime in the
    // example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
