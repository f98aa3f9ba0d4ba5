package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class TripDetailsBinding implements m.h0.a {
    public final LinearLayout rootView;

    public final MaterialCardView card;

    public final IconicsTextView icon;

    public final ImageView image;

    public final TextView subtitle;

    public final TextView title;

    public final TextView detail;

    public final IconicsTextView badgeIcon;

    public final TextView progress;

    public final TextView price;

    public final SkeletonLoadingView skeleton;

    public final TextView fare;

    public final SkeletonLoadingView skeletonSecondary;

    public final TextView footer;

    public final TextView footerNote;

    public TripDetailsBinding(LinearLayout rootView,
            ImageView image,
            SkeletonLoadingView skeleton,
            TextView title,
            IconicsTextView icon,
            LinearLayout layoutContent,
            TextView badge,
            TextView subtitle,
            TextView detail,
            MaterialCardView card,
            IconicsTextView badgeIcon,
            LinearLayout downloadButton,
            TextView cancelButton,
            TextView price,
            TextView progress,
            FlexboxLayout optionGroup,
            TextView fare,
            SkeletonLoadingView skeletonSecondary,
            TextView footer,
            TextView footerNote) {
        this.rootView = rootView;
        this.card = card;
        this.icon = icon;
        this.image = image;
        this.subtitle = subtitle;
        this.title = title;
        this.detail = detail;
        this.badgeIcon = badgeIcon;
        this.progress = progress;
        this.price = price;
        this.skeleton = skeleton;
        this.fare = fare;
        this.skeletonSecondary = skeletonSecondary;
        this.footer = footer;
        this.footerNote = footerNote;
    }

    @Override
    public View a() {
        return rootView;
    }

}
