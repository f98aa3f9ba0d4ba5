package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

public final class SimpleCardBinding implements m.h0.a {
    public final RelativeLayout rootView;

    public final MaterialCardView card;

    public final TextView subtitle;

    public SimpleCardBinding(RelativeLayout rootView, TextView subtitle,
            TextView title, TextView titleTwo,
            LottieAnimationView lottieAnimation, MaterialCardView card,
            TextView subtitleTwo) {
        this.rootView = rootView;
        this.card = card;
        this.subtitle = subtitle;
    }

    @Override
    public View a() {
        return rootView;
    }

}
