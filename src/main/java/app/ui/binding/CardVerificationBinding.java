package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvirex.premiumapp3.ui.controls.CardVerificationWebView;

public final class CardVerificationBinding implements m.h0.a {

    public final ConstraintLayout rootView;
    public final CardVerificationWebView verificationWebView;

    public CardVerificationBinding(
            ConstraintLayout rootView,
            CardVerificationWebView verificationWebView) {
        this.rootView = rootView;
        this.verificationWebView = verificationWebView;
    }

    @Override
    public View a() {
        return rootView;
    }

}
