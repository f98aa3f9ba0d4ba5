package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class PaymentMethodBinding implements m.h0.a {
    public final RelativeLayout rootView;

    public final EditText input;

    public final IconicsTextView icon;

    public final MaterialCardView cardPrimary;

    public final MaterialCardView cardSecondary;

    public final MaterialCardView cardTertiary;

    public final TextView label;

    public PaymentMethodBinding(RelativeLayout rootView, EditText input,
            IconicsTextView icon, MaterialCardView cardPrimary,
            AppCompatImageView image1, TextView subtitle1,
            MaterialCardView cardSecondary, MaterialCardView cardTertiary,
            TextView subtitle2, TextView label) {
        this.rootView = rootView;
        this.input = input;
        this.icon = icon;
        this.cardPrimary = cardPrimary;
        this.cardSecondary = cardSecondary;
        this.cardTertiary = cardTertiary;
        this.label = label;
    }

    @Override
    public View a() {
        return rootView;
    }

}
