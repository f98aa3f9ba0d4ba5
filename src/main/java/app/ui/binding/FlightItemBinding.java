/*
 * Binds a row laid out in a LinearLayout: bind checks six required child views one after another
 * through nested ifs and builds the binding only when all are present. The variable i is
 * overwritten before each lookup, so if a lookup fails, the code after the nest reports the ID
 * that failed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import androidx.viewbinding.ViewBinding;

public final class FlightItemBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView txtArrivalAirport;

    public final TextView txtArrivalTime;

    public final TextView txtDepartureAirport;

    public final TextView txtDepartureTime;

    public final TextView txtFlightNum;

    public final View vUnderline;

    /**
     * Arguments are stored by position; bind passes them in the declared field order.
     */
    public FlightItemBinding(LinearLayout rootView, TextView txtArrivalAirport,
                             TextView txtArrivalTime, TextView txtDepartureAirport,
                             TextView txtDepartureTime, TextView txtFlightNum,
                             View vUnderline) {
        this.rootView = rootView;
        this.txtArrivalAirport = txtArrivalAirport;
        this.txtArrivalTime = txtArrivalTime;
        this.txtDepartureAirport = txtDepartureAirport;
        this.txtDepartureTime = txtDepartureTime;
        this.txtFlightNum = txtFlightNum;
        this.vUnderline = vUnderline;
    }

    /**
     * Precondition: rootView must be a LinearLayout. The cast runs only once all six views are
     * found, so a wrong root type surfaces as ClassCastException rather than as the missing-view
     * message.
     */
    public static FlightItemBinding bind(View rootView) {
        int i = R.id.txtArrivalAirport;
        TextView txtArrivalAirport = (TextView) rootView.findViewById(i);
        if (txtArrivalAirport != null) {
            i = R.id.txtArrivalTime;
            TextView txtArrivalTime = (TextView) rootView.findViewById(i);
            if (txtArrivalTime != null) {
                i = R.id.txtDepartureAirport;
                TextView txtDepartureAirport = (TextView) rootView.findViewById(i);
                if (txtDepartureAirport != null) {
                    i = R.id.txtDepartureTime;
                    TextView txtDepartureTime = (TextView) rootView.findViewById(i);
                    if (txtDepartureTime != null) {
                        i = R.id.txtFlightNum;
                        TextView txtFlightNum = (TextView) rootView.findViewById(i);
                        if (txtFlightNum != null) {
                            // vUnderline is looked up as a plain View, so any view type with this
                            // ID satisfies the check.
                            i = R.id.vUnderline;
                            View vUnderline = rootView.findViewById(i);
                            if (vUnderline != null) {
                                return new FlightItemBinding((LinearLayout) rootView, txtArrivalAirport, txtArrivalTime, txtDepartureAirport, txtDepartureTime, txtFlightNum, vUnderline);
                            }
                        }
                    }
                }
            }
        }
        // Reached by falling out of any of the nested ifs. Example: with txtDepartureAirport
        // missing, i was last set to R.id.txtDepartureAirport, so that resource name goes into the
        // message.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
