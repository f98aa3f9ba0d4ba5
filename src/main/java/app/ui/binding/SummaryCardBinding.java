package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class SummaryCardBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final LinearLayout footer;

    public final MaterialCardView card;

    public final TextView footerText;

    public final TextView label;

    public final TextView list;

    public SummaryCardBinding(RelativeLayout rootView, LinearLayout footer, MaterialCardView card,
                              ScrollView scrollContainer, TextView footerText, TextView label,
                              TextView list, View footerDivider) {
        this.rootView = rootView;
        this.footer = footer;
        this.card = card;
        this.footerText = footerText;
        this.label = label;
        this.list = list;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
