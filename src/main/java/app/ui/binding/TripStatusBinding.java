/*
 * Keeps a ConstraintLayout root and eight of its views: three Iconics text views, a title, an
 * action Button and three images. getRoot returns rootView, not the MaterialCardView passed as
 * rootCard. There is no inflate or bind, so all views come from the caller.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class TripStatusBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final IconicsTextView iconLeft;
    public final IconicsTextView chevronText;
    public final TextView titleText;
    public final IconicsTextView iconRight;
    public final Button actionButton;
    public final ImageView imageFirst;
    public final ImageView imageSecond;
    public final ImageView imageThird;

    /**
     * The 21 parameters are positional; iconLeft, chevronText and iconRight share a type at
     * separate positions, and imageFourthString sits between imageSecond and imageThird. Pass each
     * by matching its parameter name, since a swap between same-typed slots compiles silently.
     */
    public TripStatusBinding(
            ConstraintLayout rootView,
            MaterialCardView rootCard,
            IconicsTextView iconLeft,
            TextView durationFirst,
            MaterialCardView itemCard,
            MaterialCardView secondCard,
            IconicsTextView chevronText,
            TextView durationSecond,
            TextView titleText,
            MaterialCardView iconCard,
            IconicsTextView iconRight,
            TextView labelFirst,
            Button actionButton,
            Placeholder imageSecondString,
            Placeholder imageThirdString,
            ImageView imageFirst,
            ImageView imageSecond,
            Placeholder imageFourthString,
            ImageView imageThird,
            TextView durationThird,
            TextView itemText) {
        this.rootView = rootView;
        this.iconLeft = iconLeft;
        this.chevronText = chevronText;
        this.titleText = titleText;
        this.iconRight = iconRight;
        this.actionButton = actionButton;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
