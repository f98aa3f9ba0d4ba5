/*
 * Holds a RelativeLayout section's add card, RecyclerView and title so callers reach them
 * directly; there is no bind here, so the caller supplies each view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class RecyclerCardBinding2 implements ViewBinding {
    public final RelativeLayout rootView;

    public final MaterialCardView addFavourite;

    public final RecyclerView favouritesRecyclerView;

    public final TextView favouritesTitle;

    /**
     * Arguments are stored by position without checks, and getRoot returns the root typed as
     * RelativeLayout.
     */
    public RecyclerCardBinding2(RelativeLayout rootView, MaterialCardView addFavourite,
                                RecyclerView favouritesRecyclerView, TextView favouritesTitle) {
        this.rootView = rootView;
        this.addFavourite = addFavourite;
        this.favouritesRecyclerView = favouritesRecyclerView;
        this.favouritesTitle = favouritesTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
