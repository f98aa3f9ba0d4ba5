/*
 * Binds a stop row under a FrameLayout root. bind finds the address text and its icon, an eta
 * block with its background, progress bar, value and unit texts, the flight, noEta and nonAsap
 * icon views and a MarkerLinearLayout, then either returns them in one binding or throws naming
 * the first absent id. The constructor only copies references, and getRoot returns the root
 * already typed as FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.MarkerLinearLayout;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class StopInfoBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final TextView address;

    public final IconicsTextView addressIcon;

    public final LinearLayout eta;

    public final FrameLayout etaBackground;

    public final ProgressBar etaLoading;

    public final TextView etaUnit;

    public final TextView etaValue;

    public final IconicsTextView flight;

    public final MarkerLinearLayout marker;

    public final IconicsTextView noEta;

    public final IconicsTextView nonAsap;

    /**
     * Copies each argument into the same-named field; five arguments are IconicsTextView, so
     * swapping any two compiles but gives each field the other's view.
     */
    public StopInfoBinding(FrameLayout rootView, TextView address, IconicsTextView addressIcon,
                           LinearLayout eta, FrameLayout etaBackground, ProgressBar etaLoading,
                           TextView etaUnit, TextView etaValue, IconicsTextView flight,
                           MarkerLinearLayout marker, IconicsTextView noEta, IconicsTextView nonAsap) {
        this.rootView = rootView;
        this.address = address;
        this.addressIcon = addressIcon;
        this.eta = eta;
        this.etaBackground = etaBackground;
        this.etaLoading = etaLoading;
        this.etaUnit = etaUnit;
        this.etaValue = etaValue;
        this.flight = flight;
        this.marker = marker;
        this.noEta = noEta;
        this.nonAsap = nonAsap;
    }

    /**
     * Returns the root as FrameLayout, a narrower type than the interface requires, so callers
     * need no cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a FrameLayout containing all eleven ids below; lookups run in the written
     * order and the first absent one is reported.
     */
    public static StopInfoBinding bind(View rootView) {
        int id;
        missingId: {
            // Example: if address and addressIcon exist but eta does not, the break runs with id
            // set to R.id.eta and the message names id/eta.
            id = R.id.address;
            TextView address = rootView.findViewById(id);
            if (address == null) {
                break missingId;
            }

            id = R.id.addressIcon;
            IconicsTextView addressIcon = rootView.findViewById(id);
            if (addressIcon == null) {
                break missingId;
            }

            id = R.id.eta;
            LinearLayout eta = rootView.findViewById(id);
            if (eta == null) {
                break missingId;
            }

            // etaBackground is a FrameLayout like the root; findViewById also checks rootView
            // itself, so this may return the root when it carries the etaBackground id.
            id = R.id.etaBackground;
            FrameLayout etaBackground = rootView.findViewById(id);
            if (etaBackground == null) {
                break missingId;
            }

            // Only finds the progress bar; bind sets no visibility or progress on it or on any
            // other view.
            id = R.id.etaLoading;
            ProgressBar etaLoading = rootView.findViewById(id);
            if (etaLoading == null) {
                break missingId;
            }

            id = R.id.etaUnit;
            TextView etaUnit = rootView.findViewById(id);
            if (etaUnit == null) {
                break missingId;
            }

            id = R.id.etaValue;
            TextView etaValue = rootView.findViewById(id);
            if (etaValue == null) {
                break missingId;
            }

            id = R.id.flight;
            IconicsTextView flight = rootView.findViewById(id);
            if (flight == null) {
                break missingId;
            }

            id = R.id.marker;
            MarkerLinearLayout marker = rootView.findViewById(id);
            if (marker == null) {
                break missingId;
            }

            id = R.id.noEta;
            IconicsTextView noEta = rootView.findViewById(id);
            if (noEta == null) {
                break missingId;
            }

            id = R.id.nonAsap;
            IconicsTextView nonAsap = rootView.findViewById(id);
            if (nonAsap == null) {
                break missingId;
            }

            // Reached only after all eleven lookups succeed; the cast throws ClassCastException if
            // the root is not a FrameLayout.
            return new StopInfoBinding((FrameLayout) rootView, address, addressIcon, eta, etaBackground,
                    etaLoading, etaUnit, etaValue, flight, marker, noEta, nonAsap);
        }
        // getResourceName gives the failing id in package:id/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, so a caller has to catch that type to handle a layout
        // that lacks a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
