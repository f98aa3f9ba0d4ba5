/*
 * Bundles a FrameLayout root with a CardView, four TextViews and an Iconics text view so a card's
 * text can be set from code. There is no inflate or bind; the constructor just stores what it is
 * given, and getRoot returns the frame.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mikepenz.iconics.view.IconicsTextView;

public final class CardSummaryBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final TextView labelText;
    public final TextView valueText;
    public final TextView dueText;
    public final CardView cardView;
    public final TextView detailText;
    public final IconicsTextView statusText;

    /**
     * labelText, valueText and dueText are consecutive TextView parameters, so passing them out of
     * order compiles but fills the wrong fields.
     */
    public CardSummaryBinding(
            FrameLayout rootView,
            TextView labelText,
            TextView valueText,
            TextView dueText,
            CardView cardView,
            TextView detailText,
            IconicsTextView statusText) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.valueText = valueText;
        this.dueText = dueText;
        this.cardView = cardView;
        this.detailText = detailText;
        this.statusText = statusText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
