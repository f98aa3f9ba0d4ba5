package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

import androidx.viewbinding.ViewBinding;

public final class RouteCardBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final TextView label;

    public final RelativeLayout cardLayout;

    public final IconicsImageView endIcon;

    public final IconicsImageView startIcon;

    public final TextView subtitle;

    public final EditText input;

    public final MaterialCardView primaryCard;

    public final MaterialCardView actionCard;

    public RouteCardBinding(RelativeLayout rootView, TextView label, MaterialCardView cardSecondary,
                            RelativeLayout cardLayout, TextView belowText, IconicsImageView cardAction,
                            IconicsImageView endIcon, IconicsImageView startIcon, TextView subtitle,
                            EditText input, MaterialCardView primaryCard, TextView secondaryText,
                            MaterialCardView actionCard) {
        this.rootView = rootView;
        this.label = label;
        this.cardLayout = cardLayout;
        this.endIcon = endIcon;
        this.startIcon = startIcon;
        this.subtitle = subtitle;
        this.input = input;
        this.primaryCard = primaryCard;
        this.actionCard = actionCard;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
