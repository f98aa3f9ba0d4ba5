package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsTextView;

public final class MainScreenBinding2 implements m.h0.a {
    public final FrameLayout rootView;

    public final MaterialCardView bannerCard;

    public final View separator;

    public final LinearLayout etaPanel;

    public final ImageView logo;

    public final FrameLayout loadingOverlay;

    public final TextView caption;

    public final LinearLayout statusPanel;

    public final MaterialCardView infoCard;

    public final NestedScrollView scroll;

    public final IconicsTextView closeIcon;

    public final IconicsTextView helpIcon;

    public final FloatingButton fab;

    public final MaterialCardView chipCard;

    public final FrameLayout overlay;

    public final FrameLayout bottomOverlay;

    public final IconicsTextView chipIcon;

    public final IconicsTextView infoIcon;

    public final IconTextRowBinding2 row1;

    public final IconTextRowBinding2 row2;

    public final IconTextRowBinding2 row3;

    public final DetailRowBinding detailRow1;

    public final View line1;

    public final MaterialCardView vehicleCard;

    public final MaterialCardView sheetCard;

    public final ImageView imageTop;

    public final ImageView imageBottom;

    public final SkeletonLoadingView skeletonTop;

    public final SkeletonLoadingView skeletonBottom;

    public final TextView titleTop;

    public final TextView titleBottom;

    public final SkeletonLoadingView subtitleSkeletonTop;

    public final SkeletonLoadingView subtitleSkeletonBottom;

    public final TextView subtitleTop;

    public final TextView subtitleBottom;

    public final TextView caption2;

    public final TextView caption3;

    public final MaterialCardView bottomSheet;

    public final TextView bannerTitle;

    public final TextView bannerText;

    public final LinearLayout footerLeft;

    public final LinearLayout footerRight;

    public final FloatingButton fab2;

    public final IconicsButton actionButton;

    public final IconTextRowBinding2 row4;

    public final DetailRowBinding detailRow2;

    public final View topDivider;

    public final View bottomDivider;

    public final IconTextRowBinding2 row5;

    public final FloatingButton mapMarker;

    public final MaterialCardView searchCard;

    public final IconicsTextView searchIcon;

    public final IconicsTextView clearIcon;

    public final TextSwitcher switcherOne;

    public final TextSwitcher switcherTwo;

    public final MaterialCardView animationCard;

    public final LottieAnimationView animationOne;

    public final LottieAnimationView animationTwo;

    public final LottieAnimationView animationThree;

    public final LottieAnimationView animationFour;

    public final LottieAnimationView animationFive;

    public final MaterialCardView footerCard;

    public final TextView footerTitle;

    public final IconTextRowBinding2 row6;

    public final TextView detailOne;

    public final TextView detailTwo;

    public final TextView detailThree;

    public final TextView detailFour;

    public final TextView detailFive;

    public final TextView detailSix;

    public final SkeletonLoadingView detailSkeletonOne;

    public final SkeletonLoadingView detailSkeletonTwo;

    public final DetailRowBinding detailRow3;

    public final DetailRowBinding detailRow4;

    public MainScreenBinding2(FrameLayout rootView, FrameLayout frame,
            MaterialCardView bannerCard, View separator,
            LinearLayout etaPanel, ImageView logo,
            FrameLayout loadingOverlay, CoordinatorLayout coordinator,
            TextView caption, LinearLayout statusPanel,
            MaterialCardView infoCard, NestedScrollView scroll,
            FrameLayout mapContainer, IconicsTextView closeIcon,
            IconicsTextView helpIcon, FloatingButton fab,
            MaterialCardView chipCard, FrameLayout overlay,
            FrameLayout bottomOverlay, IconicsTextView chipIcon,
            IconicsTextView infoIcon, IconTextRowBinding2 row1,
            IconTextRowBinding2 row2, IconTextRowBinding2 row3,
            DetailRowBinding detailRow1, View line1, View line2,
            MaterialCardView vehicleCard, MaterialCardView sheetCard,
            LinearLayout panelLeft, LinearLayout panelRight,
            ImageView imageTop, ImageView imageBottom,
            MaterialCardView card3, MaterialCardView card4,
            SkeletonLoadingView skeletonTop, SkeletonLoadingView skeletonBottom,
            TextView titleTop, TextView titleBottom,
            SkeletonLoadingView subtitleSkeletonTop, SkeletonLoadingView subtitleSkeletonBottom,
            TextView subtitleTop, TextView subtitleBottom,
            TextView caption2, TextView caption3,
            MaterialCardView bottomSheet, TextView bannerTitle,
            TextView bannerText, LinearLayout promoPanel,
            LinearLayout footerLeft, LinearLayout footerRight,
            FloatingButton fab2, IconicsButton actionButton,
            IconTextRowBinding2 row4, DetailRowBinding detailRow2,
            View topDivider, View middleDivider, View bottomDivider,
            IconTextRowBinding2 row5, FloatingButton mapMarker,
            MaterialCardView searchCard, IconicsTextView searchIcon,
            IconicsTextView clearIcon, TextSwitcher switcherOne,
            TextSwitcher switcherTwo, MaterialCardView animationCard,
            LottieAnimationView animationOne, LottieAnimationView animationTwo,
            LottieAnimationView animationThree, LottieAnimationView animationFour,
            LottieAnimationView animationFive, MaterialCardView footerCard,
            TextView footerTitle, IconTextRowBinding2 row6,
            TextView footerCaption, TextView detailOne, TextView detailTwo,
            TextView detailThree, TextView detailFour, TextView detailFive,
            TextView detailSix, SkeletonLoadingView detailSkeletonOne,
            SkeletonLoadingView detailSkeletonTwo, DetailRowBinding detailRow3,
            DetailRowBinding detailRow4) {
        this.rootView = rootView;
        this.bannerCard = bannerCard;
        this.separator = separator;
        this.etaPanel = etaPanel;
        this.logo = logo;
        this.loadingOverlay = loadingOverlay;
        this.caption = caption;
        this.statusPanel = statusPanel;
        this.infoCard = infoCard;
        this.scroll = scroll;
        this.closeIcon = closeIcon;
        this.helpIcon = helpIcon;
        this.fab = fab;
        this.chipCard = chipCard;
        this.overlay = overlay;
        this.bottomOverlay = bottomOverlay;
        this.chipIcon = chipIcon;
        this.infoIcon = infoIcon;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.detailRow1 = detailRow1;
        this.line1 = line1;
        this.vehicleCard = vehicleCard;
        this.sheetCard = sheetCard;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
        this.skeletonTop = skeletonTop;
        this.skeletonBottom = skeletonBottom;
        this.titleTop = titleTop;
        this.titleBottom = titleBottom;
        this.subtitleSkeletonTop = subtitleSkeletonTop;
        this.subtitleSkeletonBottom = subtitleSkeletonBottom;
        this.subtitleTop = subtitleTop;
        this.subtitleBottom = subtitleBottom;
        this.caption2 = caption2;
        this.caption3 = caption3;
        this.bottomSheet = bottomSheet;
        this.bannerTitle = bannerTitle;
        this.bannerText = bannerText;
        this.footerLeft = footerLeft;
        this.footerRight = footerRight;
        this.fab2 = fab2;
        this.actionButton = actionButton;
        this.row4 = row4;
        this.detailRow2 = detailRow2;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.row5 = row5;
        this.mapMarker = mapMarker;
        this.searchCard = searchCard;
        this.searchIcon = searchIcon;
        this.clearIcon = clearIcon;
        this.switcherOne = switcherOne;
        this.switcherTwo = switcherTwo;
        this.animationCard = animationCard;
        this.animationOne = animationOne;
        this.animationTwo = animationTwo;
        this.animationThree = animationThree;
        this.animationFour = animationFour;
        this.animationFive = animationFive;
        this.footerCard = footerCard;
        this.footerTitle = footerTitle;
        this.row6 = row6;
        this.detailOne = detailOne;
        this.detailTwo = detailTwo;
        this.detailThree = detailThree;
        this.detailFour = detailFour;
        this.detailFive = detailFive;
        this.detailSix = detailSix;
        this.detailSkeletonOne = detailSkeletonOne;
        this.detailSkeletonTwo = detailSkeletonTwo;
        this.detailRow3 = detailRow3;
        this.detailRow4 = detailRow4;
    }

    @Override
    public View a() {
        return rootView;
    }

}
