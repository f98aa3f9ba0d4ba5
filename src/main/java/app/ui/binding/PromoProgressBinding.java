/*
 * Pairs a LinearLayout root with one PromoProgressBar. There is no inflate or bind, so the
 * constructor receives views already found, and getRoot returns the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvirex.premiumapp3.ui.controls.PromoProgressBar;

public final class PromoProgressBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final PromoProgressBar progressBar;

    public PromoProgressBinding(
            LinearLayout rootView,
            PromoProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
