package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * Binding for a screen with a RecyclerView, a title and a cover view. bind makes all three
 * non-null.
 */
public final class ListLayoutBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final RecyclerView travelProgramRecyclerView;

    public final TextView txtTravelProgramTitleText;

    /**
     * Declared as plain View, so any view class with id whiteCover is accepted.
     */
    public final View whiteCover;

    public ListLayoutBinding(RelativeLayout rootView, RecyclerView travelProgramRecyclerView,
                             TextView txtTravelProgramTitleText, View whiteCover) {
        this.rootView = rootView;
        this.travelProgramRecyclerView = travelProgramRecyclerView;
        this.txtTravelProgramTitleText = txtTravelProgramTitleText;
        this.whiteCover = whiteCover;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Checks the recycler, then the title, then whiteCover. The first one missing is the only one
     * reported.
     */
    public static ListLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.travelProgramRecyclerView;
            RecyclerView travelProgramRecyclerView = rootView.findViewById(id);
            if (travelProgramRecyclerView == null) {
                break missingId;
            }

            id = R.id.txtTravelProgramTitleText;
            TextView txtTravelProgramTitleText = rootView.findViewById(id);
            if (txtTravelProgramTitleText == null) {
                break missingId;
            }

            id = R.id.whiteCover;
            View whiteCover = rootView.findViewById(id);
            if (whiteCover == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a RelativeLayout.
            return new ListLayoutBinding((RelativeLayout) rootView, travelProgramRecyclerView,
                    txtTravelProgramTitleText, whiteCover);
        }
        // Reached only after a break. id then holds the missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
