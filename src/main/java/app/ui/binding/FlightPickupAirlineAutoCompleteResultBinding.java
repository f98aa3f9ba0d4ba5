/*
 * Binds the flight_pickup_airline_auto_complete_result layout, a LinearLayout root with one
 * TextView, txtAirlineName. inflate builds the tree and passes it to bind. bind finds that single
 * view or throws with its resource name.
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

public final class FlightPickupAirlineAutoCompleteResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView txtAirlineName;

  public FlightPickupAirlineAutoCompleteResultBinding(@NonNull LinearLayout rootView, @NonNull TextView txtAirlineName) {
    this.rootView = rootView;
    this.txtAirlineName = txtAirlineName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FlightPickupAirlineAutoCompleteResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens separately below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.flight_pickup_airline_auto_complete_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlightPickupAirlineAutoCompleteResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txtAirlineName;
      TextView txtAirlineName = rootView.findViewById(id);
      if (txtAirlineName == null) {
        break missingId;
      }

      // With only one required child, any missing-view failure names txtAirlineName. A root that
      // is not a LinearLayout fails at this cast instead.
      return new FlightPickupAirlineAutoCompleteResultBinding((LinearLayout) rootView, txtAirlineName);
    }
    // The numeric ID is turned into its package:id/entry name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
