package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class SearchFieldBinding2 implements m.h0.a {
    public final RelativeLayout rootView;

    public final CardViewEditText input;

    public final MaterialCardView card;

    public SearchFieldBinding2(RelativeLayout rootView, TextView bodyText,
            CardViewEditText input, MaterialCardView card,
            TextView subheaderText) {
        this.rootView = rootView;
        this.input = input;
        this.card = card;
    }

    @Override
    public View a() {
        return rootView;
    }

}
