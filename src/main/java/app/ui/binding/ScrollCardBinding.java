package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.card.MaterialCardView;

public final class ScrollCardBinding implements m.h0.a {

    public final CoordinatorLayout rootView;
    public final MaterialCardView contentCard;
    public final TextView titleText;
    public final CardView cardView;

    public ScrollCardBinding(
            CoordinatorLayout rootView,
            MaterialCardView contentCard,
            TextView titleText,
            CardView cardView,
            ScrollView scrollView,
            TextView descriptionText) {
        this.rootView = rootView;
        this.contentCard = contentCard;
        this.titleText = titleText;
        this.cardView = cardView;
    }

    @Override
    public View a() {
        return rootView;
    }

}
