package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class LoadingAnimationBinding implements m.h0.a {

    public final FrameLayout rootView;
    public final IconicsTextView iconText;
    public final TextView titleText;
    public final ImageView imageView;
    public final SkeletonLoadingView skeletonView;
    public final CardView cardView;
    public final ImageView logoImage;
    public final TextView loadingText;
    public final LinearLayout animationLayout;
    public final LottieAnimationView firstAnimation;
    public final LottieAnimationView secondAnimation;
    public final LottieAnimationView thirdAnimation;
    public final LottieAnimationView fourthAnimation;
    public final LottieAnimationView fifthAnimation;
    public final TextView messageText;

    public LoadingAnimationBinding(
            FrameLayout rootView,
            LinearLayout headerLayout,
            IconicsTextView iconText,
            TextView titleText,
            LinearLayout imageLayout,
            ImageView imageView,
            MaterialCardView imageCard,
            SkeletonLoadingView skeletonView,
            CardView cardView,
            ImageView logoImage,
            TextView loadingText,
            LinearLayout animationLayout,
            LottieAnimationView firstAnimation,
            LottieAnimationView secondAnimation,
            LottieAnimationView thirdAnimation,
            LottieAnimationView fourthAnimation,
            LottieAnimationView fifthAnimation,
            TextView messageText) {
        this.rootView = rootView;
        this.iconText = iconText;
        this.titleText = titleText;
        this.imageView = imageView;
        this.skeletonView = skeletonView;
        this.cardView = cardView;
        this.logoImage = logoImage;
        this.loadingText = loadingText;
        this.animationLayout = animationLayout;
        this.firstAnimation = firstAnimation;
        this.secondAnimation = secondAnimation;
        this.thirdAnimation = thirdAnimation;
        this.fourthAnimation = fourthAnimation;
        this.fifthAnimation = fifthAnimation;
        this.messageText = messageText;
    }

    @Override
    public View a() {
        return rootView;
    }

}
