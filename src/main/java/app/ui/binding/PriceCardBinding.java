package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class PriceCardBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MaterialCardView card;

    public final TextView text;

    public final MaterialCardView fareCard;

    public final TextView fareText;

    public PriceCardBinding(ConstraintLayout rootView, TextView bottom, TextView title,
                            MaterialCardView card, TextView text, MaterialCardView fareCard,
                            TextView fareText) {
        this.rootView = rootView;
        this.card = card;
        this.text = text;
        this.fareCard = fareCard;
        this.fareText = fareText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
