/*
 * Bundles twenty-one child views of a layout with a RelativeLayout root into final fields so
 * callers reach them without lookups. There is no bind or inflate here, so the caller must find
 * every view itself and pass it to the constructor. getRoot then returns the root typed as
 * RelativeLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class ExpandableCardBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final TextView aboutCompany;

    public final LinearLayout aboutCompanyLayout;

    public final TextView appVersion;

    public final LinearLayout btnBar;

    public final IconicsTextView btnCallUs;

    public final TextView btnSignOut;

    public final MaterialCardView drawerCard;

    /**
     * drawerShadow and nameBarGradient are typed only as View, so only the base View API is
     * available through them without a cast.
     */
    public final View drawerShadow;

    public final ImageView headerBackground;

    public final ImageView igoIcon;

    /**
     * leftDrawer is a RecyclerView that this binding only stores; it sets no adapter or layout
     * manager on it.
     */
    public final RecyclerView leftDrawer;

    public final TextView minimumRequirements;

    public final LinearLayout nameBar;

    public final View nameBarGradient;

    public final ConstraintLayout navigationBackground;

    public final TextView userFirstName;

    public final ConstraintLayout userInfo;

    public final ImageView userInfoImage;

    public final ImageView userInfoImageBlank;

    public final MaterialCardView userInfoImageContainer;

    public final TextView viewProfile;

    /**
     * Arguments map to fields strictly by position, in the same order as the fields are declared.
     * Swapping two arguments of the same type, such as the two ConstraintLayouts or two of the
     * ImageViews, compiles but binds the wrong views.
     */
    public ExpandableCardBinding(RelativeLayout rootView, TextView aboutCompany,
                                 LinearLayout aboutCompanyLayout, TextView appVersion, LinearLayout btnBar,
                                 IconicsTextView btnCallUs, TextView btnSignOut, MaterialCardView drawerCard,
                                 View drawerShadow, ImageView headerBackground, ImageView igoIcon,
                                 RecyclerView leftDrawer, TextView minimumRequirements, LinearLayout nameBar,
                                 View nameBarGradient, ConstraintLayout navigationBackground,
                                 TextView userFirstName, ConstraintLayout userInfo, ImageView userInfoImage,
                                 ImageView userInfoImageBlank, MaterialCardView userInfoImageContainer,
                                 TextView viewProfile) {
        this.rootView = rootView;
        this.aboutCompany = aboutCompany;
        this.aboutCompanyLayout = aboutCompanyLayout;
        this.appVersion = appVersion;
        this.btnBar = btnBar;
        this.btnCallUs = btnCallUs;
        this.btnSignOut = btnSignOut;
        this.drawerCard = drawerCard;
        this.drawerShadow = drawerShadow;
        this.headerBackground = headerBackground;
        this.igoIcon = igoIcon;
        this.leftDrawer = leftDrawer;
        this.minimumRequirements = minimumRequirements;
        this.nameBar = nameBar;
        this.nameBarGradient = nameBarGradient;
        this.navigationBackground = navigationBackground;
        this.userFirstName = userFirstName;
        this.userInfo = userInfo;
        this.userInfoImage = userInfoImage;
        this.userInfoImageBlank = userInfoImageBlank;
        this.userInfoImageContainer = userInfoImageContainer;
        this.viewProfile = viewProfile;
    }

    /**
     * Returns the narrower RelativeLayout type, which still satisfies the View return type of
     * ViewBinding.getRoot.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
