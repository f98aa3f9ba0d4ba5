package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralvirex.premiumapp3.ui.controls.PromoProgressBar;

public final class PromoScreenBinding implements m.h0.a {
    public final CoordinatorLayout rootView;

    public final ActionBannerBinding banner;

    public final RecyclerListBinding2 content;

    public final TextView footer;

    public final PromoProgressBar progressBar;

    public PromoScreenBinding(CoordinatorLayout rootView,
            ActionBannerBinding bannerLayout, CoordinatorLayout root,
            PromoProgressBar bottomNavigation,
            RecyclerListBinding2 contentLayout, TextView description) {
        this.rootView = rootView;
        this.banner = bannerLayout;
        this.progressBar = bottomNavigation;
        this.content = contentLayout;
        this.footer = description;
    }

    @Override
    public View a() {
        return rootView;
    }

}
