/*
 * Collects a promo screen's CoordinatorLayout root with a nested ActionBannerBinding header, a
 * nested RecyclerListBinding2 body, a footer text view and a PromoProgressBar, all passed in
 * through the constructor; getRoot returns the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralvirex.premiumapp3.ui.controls.PromoProgressBar;

public final class PromoScreenBinding implements ViewBinding {
    public final CoordinatorLayout rootView;

    public final ActionBannerBinding header;

    public final RecyclerListBinding2 body;

    public final TextView footer;

    public final PromoProgressBar progress;

    public PromoScreenBinding(CoordinatorLayout rootView,
            ActionBannerBinding bannerLayout, CoordinatorLayout root,
            PromoProgressBar bottomNavigation,
            RecyclerListBinding2 contentLayout, TextView description) {
        // Fields take differently named parameters: bannerLayout becomes header, bottomNavigation
        // becomes progress, contentLayout becomes body and description becomes footer.
        this.rootView = rootView;
        this.header = bannerLayout;
        this.progress = bottomNavigation;
        this.body = contentLayout;
        this.footer = description;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
