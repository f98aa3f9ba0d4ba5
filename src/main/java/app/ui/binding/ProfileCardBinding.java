package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class ProfileCardBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MaterialCardView card;

    public final ImageView icon;

    public final TextView textPrimary;

    public final TextView textSecondary;

    public ProfileCardBinding(ConstraintLayout rootView, Placeholder textOnly, Placeholder iconPlaceholder,
                              Placeholder rowPlaceholder, TextView caption, MaterialCardView card,
                              TextView label, CardView iconCard, TextView subtitle, ImageView icon,
                              TextView textPrimary, TextView textSecondary) {
        this.rootView = rootView;
        this.card = card;
        this.icon = icon;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
