/*
 * Holds a RelativeLayout root with a divider View, an empty-state TextView and a RecyclerView. It
 * has no inflate or bind and sets no adapter or layout manager; the caller supplies found views
 * and configures the list.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerListBinding2 implements ViewBinding {

    public final RelativeLayout rootView;
    public final View dividerView;
    public final TextView emptyText;
    public final RecyclerView recyclerView;

    /**
     * dividerView is typed as plain View, so any view type is accepted in that slot.
     */
    public RecyclerListBinding2(
            RelativeLayout rootView,
            View dividerView,
            TextView emptyText,
            RecyclerView recyclerView) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
