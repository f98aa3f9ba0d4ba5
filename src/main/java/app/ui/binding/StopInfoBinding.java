package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.controls.MarkerLinearLayout;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import com.mikepenz.iconics.view.IconicsTextView;

public final class StopInfoBinding implements m.h0.a {
    public final FrameLayout rootView;

    public final IconicsTextView arrow;

    public final TextView address;

    public final LinearLayout eta;

    public final IconicsTextView noEta;

    public final IconicsTextView flight;

    public final MarkerLinearLayout marker;

    public final IconicsTextView nonAsap;

    public final FrameLayout etaBackground;

    public final TextView etaValue;

    public final ProgressBar etaLoading;

    public final TextView etaUnit;

    public StopInfoBinding(FrameLayout rootView, TextView address,
            IconicsTextView arrow, LinearLayout eta,
            FrameLayout etaBackground, ProgressBar etaLoading,
            TextView etaUnit, TextView etaValue,
            IconicsTextView flight, MarkerLinearLayout marker,
            IconicsTextView noEta, IconicsTextView nonAsap) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.address = address;
        this.eta = eta;
        this.noEta = noEta;
        this.flight = flight;
        this.marker = marker;
        this.nonAsap = nonAsap;
        this.etaBackground = etaBackground;
        this.etaValue = etaValue;
        this.etaLoading = etaLoading;
        this.etaUnit = etaUnit;
    }

    @Override
    public View a() {
        return rootView;
    }

    public static StopInfoBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        missingId: {
            id = R.id.address;
            TextView address = rootView.findViewById(R.id.address);
            if (address == null) {
                break missingId;
            }

            id = R.id.arrow;
            IconicsTextView arrow = rootView.findViewById(R.id.arrow);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.eta;
            LinearLayout eta = rootView.findViewById(R.id.eta);
            if (eta == null) {
                break missingId;
            }

            id = R.id.etaBackground;
            FrameLayout etaBackground = rootView.findViewById(R.id.etaBackground);
            if (etaBackground == null) {
                break missingId;
            }

            id = R.id.etaLoading;
            ProgressBar etaLoading = rootView.findViewById(R.id.etaLoading);
            if (etaLoading == null) {
                break missingId;
            }

            id = R.id.etaUnit;
            TextView etaUnit = rootView.findViewById(R.id.etaUnit);
            if (etaUnit == null) {
                break missingId;
            }

            id = R.id.etaValue;
            TextView etaValue = rootView.findViewById(R.id.etaValue);
            if (etaValue == null) {
                break missingId;
            }

            id = R.id.flight;
            IconicsTextView flight = rootView.findViewById(R.id.flight);
            if (flight == null) {
                break missingId;
            }

            id = R.id.marker;
            MarkerLinearLayout marker = rootView.findViewById(R.id.marker);
            if (marker == null) {
                break missingId;
            }

            id = R.id.noEta;
            IconicsTextView noEta = rootView.findViewById(R.id.noEta);
            if (noEta == null) {
                break missingId;
            }

            id = R.id.nonAsap;
            IconicsTextView nonAsap = rootView.findViewById(R.id.nonAsap);
            if (nonAsap == null) {
                break missingId;
            }

            return new StopInfoBinding((FrameLayout) rootView, address, arrow, eta, etaBackground,
                    etaLoading, etaUnit, etaValue, flight, marker, noEta, nonAsap);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
