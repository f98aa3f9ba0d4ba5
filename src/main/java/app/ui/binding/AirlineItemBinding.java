/*
 * Wraps a row whose root is a LinearLayout holding one required TextView; bind looks that view up
 * by ID and, when it is absent, throws with the ID's resource name in the message.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import androidx.viewbinding.ViewBinding;

public final class AirlineItemBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView airlineName;

    public AirlineItemBinding(LinearLayout rootView, TextView airlineName) {
        this.rootView = rootView;
        this.airlineName = airlineName;
    }

    /**
     * Precondition: rootView must be a LinearLayout, otherwise the cast throws ClassCastException
     * once the lookup has succeeded.
     */
    public static AirlineItemBinding bind(View rootView) {
        int i = R.id.txtAirlineName;
        TextView airlineName = (TextView) rootView.findViewById(i);
        if (airlineName != null) {
            return new AirlineItemBinding((LinearLayout) rootView, airlineName);
        }
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
