/*
 * Gives typed access to the views of the rewards_info_dialog layout under a CoordinatorLayout
 * root. inflate builds the tree and calls bind, which finds five views by ID in order: a
 * MaterialCardView, a TextView, a CardView, a ScrollView and another TextView. bind then passes
 * them to the constructor. A missing ID makes bind throw a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class ScrollCardBinding implements ViewBinding {
    public final CoordinatorLayout rootView;

    public final MaterialCardView rewardsInfoDialogBtn;

    public final TextView rewardsInfoDialogDescription;

    public final CardView rewardsInfoDialogMainHolder;

    public final ScrollView rewardsInfoDialogScroll;

    public final TextView rewardsInfoDialogTitle;

    /**
     * rewardsInfoDialogDescription and rewardsInfoDialogTitle are both TextViews, so swapping them
     * compiles but puts each text in the other's field.
     */
    public ScrollCardBinding(CoordinatorLayout rootView, MaterialCardView rewardsInfoDialogBtn,
                             TextView rewardsInfoDialogDescription, CardView rewardsInfoDialogMainHolder,
                             ScrollView rewardsInfoDialogScroll, TextView rewardsInfoDialogTitle) {
        this.rootView = rootView;
        this.rewardsInfoDialogBtn = rewardsInfoDialogBtn;
        this.rewardsInfoDialogDescription = rewardsInfoDialogDescription;
        this.rewardsInfoDialogMainHolder = rewardsInfoDialogMainHolder;
        this.rewardsInfoDialogScroll = rewardsInfoDialogScroll;
        this.rewardsInfoDialogTitle = rewardsInfoDialogTitle;
    }

    /**
     * Returns the CoordinatorLayout type directly, narrower than the interface's View.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ScrollCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the dialog's own root instead of parent, which bind expects;
        // parent still supplies layout parameters when non-null.
        View root = inflater.inflate(R.layout.rewards_info_dialog, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollCardBinding bind(View rootView) {
        // Holds the ID being looked up so the error after the block can name it.
        int id;
        // A null lookup breaks out; reaching the return inside means all five views were found.
        missingId: {
            id = R.id.rewardsInfoDialogBtn;
            MaterialCardView rewardsInfoDialogBtn = rootView.findViewById(id);
            if (rewardsInfoDialogBtn == null) {
                break missingId;
            }

            id = R.id.rewardsInfoDialogDescription;
            TextView rewardsInfoDialogDescription = rootView.findViewById(id);
            if (rewardsInfoDialogDescription == null) {
                break missingId;
            }

            id = R.id.rewardsInfoDialogMainHolder;
            CardView rewardsInfoDialogMainHolder = rootView.findViewById(id);
            if (rewardsInfoDialogMainHolder == null) {
                break missingId;
            }

            id = R.id.rewardsInfoDialogScroll;
            ScrollView rewardsInfoDialogScroll = rootView.findViewById(id);
            if (rewardsInfoDialogScroll == null) {
                break missingId;
            }

            id = R.id.rewardsInfoDialogTitle;
            TextView rewardsInfoDialogTitle = rootView.findViewById(id);
            if (rewardsInfoDialogTitle == null) {
                break missingId;
            }

            // The cast requires the root to be a CoordinatorLayout.
            return new ScrollCardBinding((CoordinatorLayout) rootView, rewardsInfoDialogBtn,
                    rewardsInfoDialogDescription, rewardsInfoDialogMainHolder, rewardsInfoDialogScroll,
                    rewardsInfoDialogTitle);
        }
        // For example, if rewardsInfoDialogScroll is missing, id stays at
        // R.id.rewardsInfoDialogScroll and the message ends in id/rewardsInfoDialogScroll; the
        // title lookup is skipped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
