/*
 * Inflates or binds a screen whose root is a CoordinatorLayout. The screen combines one progress
 * bar with three included sub-layouts, each wrapped in its own binding type. `bind` finds each
 * include's root by ID and hands that subtree to the matching nested `bind`, so lookups inside an
 * include stay scoped to it. Any lookup here that finds nothing ends the walk and throws with that
 * ID's resource name. Fields carry no nullness annotations, but `bind` fills every one with a
 * non-null value.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.common.base.binding.ApplyRewardErrorBinding;
import com.ralvirex.premiumapp3.ui.controls.PromoProgressBar;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class CoordinatorScreenBinding implements ViewBinding {
    public final CoordinatorLayout rootView;

    public final ApplyRewardErrorBinding applyRewardErrorScreen;

    public final PromoProgressBar applyRewardProgress;

    public final ProfileCardBinding validBalanceScreen;

    public final ConstraintCardBinding invalidBalanceScreen;

    public CoordinatorScreenBinding(CoordinatorLayout rootView,
                                    ApplyRewardErrorBinding applyRewardErrorScreen,
                                    PromoProgressBar applyRewardProgress,
                                    ProfileCardBinding validBalanceScreen,
                                    ConstraintCardBinding invalidBalanceScreen) {
        this.rootView = rootView;
        this.applyRewardErrorScreen = applyRewardErrorScreen;
        this.applyRewardProgress = applyRewardProgress;
        this.validBalanceScreen = validBalanceScreen;
        this.invalidBalanceScreen = invalidBalanceScreen;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates `apply_reward_screen` detached, so the returned view is the layout root. It is
     * added to `parent` afterwards only on request, which needs a non-null `parent`.
     */
    public static CoordinatorScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.apply_reward_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CoordinatorScreenBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.applyRewardErrorScreen;
            // Only the include's root is checked here. The nested `bind` may throw for a view
            // inside the include, and nothing in this method catches that.
            View applyRewardErrorScreenView = rootView.findViewById(id);
            if (applyRewardErrorScreenView == null) {
                break missingId;
            }
            ApplyRewardErrorBinding applyRewardErrorScreen = ApplyRewardErrorBinding.bind(applyRewardErrorScreenView);

            id = R.id.applyRewardProgress;
            PromoProgressBar applyRewardProgress = rootView.findViewById(id);
            if (applyRewardProgress == null) {
                break missingId;
            }

            id = R.id.validBalanceScreen;
            View validBalanceScreenView = rootView.findViewById(id);
            if (validBalanceScreenView == null) {
                break missingId;
            }
            // The same pattern applies to the other includes: if the ID exists, the nested binding
            // is built from that include's subtree before the next lookup runs.
            ProfileCardBinding validBalanceScreen = ProfileCardBinding.bind(validBalanceScreenView);

            id = R.id.invalidBalanceScreen;
            View invalidBalanceScreenView = rootView.findViewById(id);
            if (invalidBalanceScreenView == null) {
                break missingId;
            }
            ConstraintCardBinding invalidBalanceScreen = ConstraintCardBinding.bind(invalidBalanceScreenView);

            // The cast succeeds only if the layout root is a CoordinatorLayout; otherwise a
            // ClassCastException replaces the missing-view error.
            return new CoordinatorScreenBinding((CoordinatorLayout) rootView, applyRewardErrorScreen,
                    applyRewardProgress, validBalanceScreen, invalidBalanceScreen);
        }
        // For example, a layout lacking `applyRewardProgress` throws with a message ending in
        // id/applyRewardProgress.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
