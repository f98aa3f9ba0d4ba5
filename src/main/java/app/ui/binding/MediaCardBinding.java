package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import androidx.viewbinding.ViewBinding;
import pl.droidsonroids.gif.GifImageView;

public final class MediaCardBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final MaterialCardView card;

    public final FrameLayout frame;

    public final MaterialCardView cardLayout;

    public final IconicsTextView icon;

    public final RelativeLayout contentLayout;

    public final TextSwitcher textSwitcher;

    public final ProgressBar progress;

    public final LottieAnimationView lottie;

    public final GifImageView view;

    public final RelativeLayout webContainer;

    public final WebView webview;

    public MediaCardBinding(RelativeLayout rootView, MaterialCardView card, FrameLayout frame,
                            MaterialCardView cardLayout, IconicsTextView icon, RelativeLayout contentLayout,
                            TextSwitcher textSwitcher, LinearLayout textLayout, ProgressBar progress,
                            LottieAnimationView lottie, GifImageView view, RelativeLayout webContainer,
                            WebView webview) {
        this.rootView = rootView;
        this.card = card;
        this.frame = frame;
        this.cardLayout = cardLayout;
        this.icon = icon;
        this.contentLayout = contentLayout;
        this.textSwitcher = textSwitcher;
        this.progress = progress;
        this.lottie = lottie;
        this.view = view;
        this.webContainer = webContainer;
        this.webview = webview;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
