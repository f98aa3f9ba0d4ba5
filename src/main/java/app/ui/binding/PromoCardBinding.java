package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class PromoCardBinding implements m.h0.a {
    public final RelativeLayout rootView;

    public final MaterialCardView card;

    public final RelativeLayout content;

    public final TextView subtitle;

    public final TextView title;

    public PromoCardBinding(RelativeLayout rootView,
            RelativeLayout content,
            TextView label,
            TextView subtitle,
            MaterialCardView card,
            TextView title) {
        this.rootView = rootView;
        this.card = card;
        this.content = content;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    public View a() {
        return rootView;
    }

}
