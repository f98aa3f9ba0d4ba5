/*
 * Keeps references to a RelativeLayout root and seventeen of its views, among them a CardView,
 * four SkeletonLoadingViews and five AppCompatTextViews. It has no inflate or bind, so the caller
 * looks the views up and passes them to the constructor; getRoot returns the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class SkeletonCardBinding implements ViewBinding {

    public final RelativeLayout rootView;
    public final CardView cardView;
    public final AppCompatImageView imageView;
    /**
     * skeletonTitle, skeletonValue, skeletonFooter and skeletonSubtitle share one type, so only
     * their parameter positions decide which view lands in which field.
     */
    public final SkeletonLoadingView skeletonTitle;
    public final View dividerView;
    public final RelativeLayout contentLayout;
    public final AppCompatTextView nameText;
    public final SkeletonLoadingView skeletonValue;
    public final IconicsTextView iconText;
    public final TextView labelText;
    public final AppCompatTextView timeText;
    public final SkeletonLoadingView skeletonFooter;
    public final IconicsTextView chevronText;
    public final TextView countText;
    public final AppCompatTextView descriptionText;
    public final AppCompatTextView addressText;
    public final AppCompatTextView tripTypeText;
    public final SkeletonLoadingView skeletonSubtitle;

    /**
     * The 24 parameters are positional and mix several same-typed runs; descriptionText,
     * addressText and tripTypeText are adjacent AppCompatTextViews, and contentLayout is a
     * RelativeLayout like the root. A swap within a type compiles silently, so match arguments by
     * parameter name.
     */
    public SkeletonCardBinding(
            RelativeLayout rootView,
            LinearLayout headerLayout,
            CardView cardView,
            AppCompatImageView imageView,
            SkeletonLoadingView skeletonTitle,
            View dividerView,
            RelativeLayout contentLayout,
            AppCompatTextView nameText,
            SkeletonLoadingView skeletonValue,
            LinearLayout titleLayout,
            IconicsTextView iconText,
            LinearLayout labelLayout,
            TextView labelText,
            AppCompatTextView timeText,
            SkeletonLoadingView skeletonFooter,
            RelativeLayout detailLayout,
            IconicsTextView chevronText,
            LinearLayout countLayout,
            TextView countText,
            AppCompatTextView descriptionText,
            AppCompatTextView addressText,
            AppCompatTextView tripTypeText,
            SkeletonLoadingView skeletonSubtitle,
            LinearLayout footerLayout) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.imageView = imageView;
        this.skeletonTitle = skeletonTitle;
        this.dividerView = dividerView;
        this.contentLayout = contentLayout;
        this.nameText = nameText;
        this.skeletonValue = skeletonValue;
        this.iconText = iconText;
        this.labelText = labelText;
        this.timeText = timeText;
        this.skeletonFooter = skeletonFooter;
        this.chevronText = chevronText;
        this.countText = countText;
        this.descriptionText = descriptionText;
        this.addressText = addressText;
        this.tripTypeText = tripTypeText;
        this.skeletonSubtitle = skeletonSubtitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
