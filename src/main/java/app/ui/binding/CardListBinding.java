/*
 * Groups a card list layout's root LinearLayout with its main card, content area, label, a second
 * card and two nested RouteStopBinding rows. Callers build it from views they already hold and
 * read the fields directly; getRoot returns the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class CardListBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final MaterialCardView card;

    public final RelativeLayout content;

    public final TextView label;

    public final RouteStopBinding rowOne;

    public final RouteStopBinding rowTwo;

    public final MaterialCardView secondaryCard;

    public CardListBinding(LinearLayout rootView, MaterialCardView card,
            FrameLayout bottomSheet, RelativeLayout content,
            MaterialCardView fabIcon, RouteStopBinding from,
            RouteStopBinding to, TextView header,
            MaterialCardView fab) {
        // Several fields take differently named parameters: fabIcon becomes secondaryCard, from
        // becomes rowOne, to becomes rowTwo and header becomes label, so callers must pass views
        // by parameter position.
        this.rootView = rootView;
        this.card = card;
        this.content = content;
        this.secondaryCard = fabIcon;
        this.rowOne = from;
        this.rowTwo = to;
        this.label = header;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
