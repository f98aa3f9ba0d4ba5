package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class CoordinatorCardsBinding implements m.h0.a {

    public final CoordinatorLayout rootView;
    public final MaterialCardView mainCard;
    public final MaterialCardView secondCard;
    public final IconicsTextView iconText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView footerText;

    public CoordinatorCardsBinding(
            CoordinatorLayout rootView,
            MaterialCardView mainCard,
            MaterialCardView secondCard,
            IconicsTextView iconText,
            TextView titleText,
            TextView subtitleText,
            TextView footerText,
            LinearLayout contentLayout,
            CardView cardView) {
        this.rootView = rootView;
        this.mainCard = mainCard;
        this.secondCard = secondCard;
        this.iconText = iconText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    public View a() {
        return rootView;
    }

}
