/*
 * Holds references into an icon menu layout rooted at a FrameLayout: a card view, a title, three
 * row layouts and five icon text views. The constructor fills them, callers read them directly,
 * and getRoot returns the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mikepenz.iconics.view.IconicsTextView;

public final class IconMenuBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final CardView cardView;

    public final IconicsTextView icon;

    public final IconicsTextView icon2;

    public final LinearLayout row1;

    public final LinearLayout row2;

    public final LinearLayout row3;

    public final TextView title;

    public final IconicsTextView icon1;

    public final IconicsTextView icon3;

    public final IconicsTextView icon4;

    public IconMenuBinding(FrameLayout rootView, IconicsTextView icon,
            LinearLayout row1, IconicsTextView icon1,
            LinearLayout row2, IconicsTextView icon2, TextView title,
            IconicsTextView icon3, LinearLayout row3,
            IconicsTextView icon4, TextView row4, LinearLayout row5,
            CardView card, TextView text) {
        this.rootView = rootView;
        // cardView comes from the second-to-last parameter, card, not an early one, so the
        // argument list must follow the declared parameter order exactly; row1 to row3 and icon to
        // icon4 are likewise taken by position.
        this.cardView = card;
        this.icon = icon;
        this.icon2 = icon2;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.title = title;
        this.icon1 = icon1;
        this.icon3 = icon3;
        this.icon4 = icon4;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
