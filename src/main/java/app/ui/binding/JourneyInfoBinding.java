/*
 * Keeps references to a ConstraintLayout root and twelve of its views: three Iconics icons, three
 * images, three labels, a title, an action Button and an inner MaterialCardView. It has no inflate
 * or bind, so the caller looks the views up and passes them to the constructor; getRoot returns
 * the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class JourneyInfoBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final IconicsTextView iconFirst;
    public final IconicsTextView iconSecond;
    public final TextView titleText;
    public final IconicsTextView iconThird;
    public final Button actionButton;
    public final ImageView imageFirst;
    public final ImageView imageSecond;
    public final ImageView imageThird;
    public final MaterialCardView innerInfoCard;
    public final TextView labelFirst;
    public final TextView labelSecond;
    public final TextView labelThird;

    /**
     * The 27 parameters are positional and include five MaterialCardViews and nine TextViews, so
     * misordering two of the same type compiles without error. Note that labelThird comes after
     * durationText rather than next to labelSecond, so pass each argument by matching its
     * parameter name.
     */
    public JourneyInfoBinding(
            ConstraintLayout rootView,
            Placeholder imageSecondString,
            Placeholder imageThirdString,
            Placeholder imageFourthString,
            MaterialCardView firstCard,
            IconicsTextView iconFirst,
            TextView firstText,
            MaterialCardView secondCard,
            MaterialCardView iconCard,
            View dividerView,
            IconicsTextView iconSecond,
            TextView secondText,
            TextView titleText,
            LinearLayout containerLayout,
            MaterialCardView thirdCard,
            IconicsTextView iconThird,
            TextView thirdText,
            Button actionButton,
            ImageView imageFirst,
            ImageView imageSecond,
            ImageView imageThird,
            MaterialCardView innerInfoCard,
            TextView labelFirst,
            TextView labelSecond,
            TextView durationText,
            TextView labelThird,
            TextView footerText) {
        this.rootView = rootView;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.titleText = titleText;
        this.iconThird = iconThird;
        this.actionButton = actionButton;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.innerInfoCard = innerInfoCard;
        this.labelFirst = labelFirst;
        this.labelSecond = labelSecond;
        this.labelThird = labelThird;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
