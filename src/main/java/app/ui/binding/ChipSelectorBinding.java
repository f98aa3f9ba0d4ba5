package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.chipcloud.ChipCloud;
import com.google.android.material.card.MaterialCardView;

public final class ChipSelectorBinding implements m.h0.a {
    public final RelativeLayout rootView;

    public final ChipCloud chipCloud;

    public final MaterialCardView cardOne;

    public final MaterialCardView cardTwo;

    public final EditText searchInput;

    public final RelativeLayout container;

    public final TextView title;

    public final TextView subtitle;

    public final LottieAnimationView animationOne;

    public final LottieAnimationView animationTwo;

    public final LottieAnimationView animationThree;

    public final LottieAnimationView animationFour;

    public final LottieAnimationView animationFive;

    public ChipSelectorBinding(RelativeLayout rootView,
            LinearLayout content, ChipCloud chipCloud,
            ScrollView scroll, MaterialCardView cardOne,
            MaterialCardView cardTwo, EditText searchInput,
            RelativeLayout container, TextView title, TextView subtitle,
            LottieAnimationView animationOne, LottieAnimationView animationTwo,
            LottieAnimationView animationThree, LottieAnimationView animationFour,
            LottieAnimationView animationFive, TextView footer) {
        this.rootView = rootView;
        this.chipCloud = chipCloud;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.searchInput = searchInput;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.animationOne = animationOne;
        this.animationTwo = animationTwo;
        this.animationThree = animationThree;
        this.animationFour = animationFour;
        this.animationFive = animationFive;
    }

    @Override
    public View a() {
        return rootView;
    }
}
