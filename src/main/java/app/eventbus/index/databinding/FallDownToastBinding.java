/*
 * Holds the views of the fall-down toast: title, description, dismiss button and a bottom card,
 * with rootView returned by getRoot.
 */
package app.eventbus.index.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class FallDownToastBinding implements ViewBinding {
    public final CardView rootView;

    public final CardView bottomCard;

    public final TextView description;

    public final TextView dismissButton;

    public final TextView title;

    /**
     * No lookups or null checks happen here, so callers must pass every view already resolved.
     */
    public FallDownToastBinding(CardView rootView, CardView bottomCard, TextView description,
                                TextView dismissButton, TextView title) {
        this.rootView = rootView;
        this.bottomCard = bottomCard;
        this.description = description;
        this.dismissButton = dismissButton;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
