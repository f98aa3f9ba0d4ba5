package app.ui.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class AutocompleteBinding implements m.h0.a {

    public final RelativeLayout rootView;
    public final RelativeLayout headerLayout;
    public final TextView statusText;
    public final RelativeLayout inputLayout;
    public final IconicsTextView iconText;
    public final MaterialCardView cardView;
    public final MaterialCardView inputCard;
    public final AutoCompleteTextView inputEdit;
    public final FlightItemBinding flightItem;

    public AutocompleteBinding(
            RelativeLayout rootView,
            MaterialCardView headerCard,
            TextView titleText,
            RelativeLayout headerLayout,
            IconicsTextView closeText,
            TextView subtitleText,
            TextView statusText,
            RelativeLayout inputLayout,
            IconicsTextView iconText,
            TextView errorText,
            TextView hintText,
            MaterialCardView cardView,
            MaterialCardView inputCard,
            AutoCompleteTextView inputEdit,
            FlightItemBinding flightItem,
            TextView footerText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.statusText = statusText;
        this.inputLayout = inputLayout;
        this.iconText = iconText;
        this.cardView = cardView;
        this.inputCard = inputCard;
        this.inputEdit = inputEdit;
        this.flightItem = flightItem;
    }

    @Override
    public View a() {
        return rootView;
    }

}
