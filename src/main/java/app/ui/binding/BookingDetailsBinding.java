package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.ralvirex.premiumapp3.ui.controls.ArchView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public final class BookingDetailsBinding implements m.h0.a {
    public final RelativeLayout rootView;
    public final ArchView archView;
    public final LinearLayout detailCard;
    public final IconicsTextView titleText;
    public final TextView infoText;
    public final RelativeLayout headerLayout;
    public final MaterialCardView footerLayout;
    public final ViewPager viewPager;
    public final SmartTabLayout tabLayout;
    public final IconicsTextView shareText;
    public final LinearLayout mapLayout;
    public final StopInfoBinding contentPanel;
    public final FloatingButton fabButton;
    public final IconicsButton titleLayout;
    public final IconicsTextView hintText;
    public final LinearLayout optionsLayout;
    public final IconicsTextView arrowText;
    public final LinearLayout containerLayout;
    public final LinearLayout progressLayout;
    public final AppCompatButton iconButton;
    public final TextView pricingText;
    public final StopInfoBinding secondaryPanel;
    public final MaterialCardView confirmButton;
    public final TextView paymentTypeText;

    public BookingDetailsBinding(
            RelativeLayout rootView,
            ArchView archView,
            LinearLayout contentLayout,
            RelativeLayout paymentMethodLayout,
            LinearLayout detailCard,
            IconicsTextView titleText,
            TextView infoText,
            RelativeLayout headerLayout,
            MaterialCardView footerLayout,
            ViewPager viewPager,
            SmartTabLayout tabLayout,
            IconicsTextView shareText,
            LinearLayout mapLayout,
            TextView labelText,
            StopInfoBinding contentPanel,
            RelativeLayout summaryCard,
            FloatingButton fabButton,
            IconicsButton titleLayout,
            IconicsTextView hintText,
            LinearLayout optionsLayout,
            TextView priceText,
            IconicsTextView arrowText,
            LinearLayout containerLayout,
            LinearLayout progressLayout,
            AppCompatButton iconButton,
            TextView dateText,
            TextView timeText,
            TextView pricingText,
            StopInfoBinding secondaryPanel,
            MaterialCardView confirmButton,
            TextView paymentTypeText) {
        this.rootView = rootView;
        this.archView = archView;
        this.detailCard = detailCard;
        this.titleText = titleText;
        this.infoText = infoText;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.shareText = shareText;
        this.mapLayout = mapLayout;
        this.contentPanel = contentPanel;
        this.fabButton = fabButton;
        this.titleLayout = titleLayout;
        this.hintText = hintText;
        this.optionsLayout = optionsLayout;
        this.arrowText = arrowText;
        this.containerLayout = containerLayout;
        this.progressLayout = progressLayout;
        this.iconButton = iconButton;
        this.pricingText = pricingText;
        this.secondaryPanel = secondaryPanel;
        this.confirmButton = confirmButton;
        this.paymentTypeText = paymentTypeText;
    }

    @Override
    public View a() {
        return rootView;
    }

}
