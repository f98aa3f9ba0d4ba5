/*
 * Binds a list screen under a RelativeLayout root. bind finds a title, a TabLayout and its holder,
 * a SwipeRefreshLayout, a RecyclerView, an empty image, a shadow view and three LinearLayouts with
 * ids bookingListEntriesError, bookingListNoEntriesCompleted and bookingListNoEntriesUpcoming,
 * then returns them all or throws naming the first absent id. The constructor only copies
 * references; getRoot returns the root typed as RelativeLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class TabbedListBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final LinearLayout bookingListEntriesError;

    public final LinearLayout bookingListNoEntriesCompleted;

    public final LinearLayout bookingListNoEntriesUpcoming;

    public final RecyclerView bookingListRecyclerView;

    public final TextView bookingListTitle;

    public final AppCompatImageView emptyImage;

    public final LinearLayout header;

    public final SwipeRefreshLayout refresher;

    /**
     * Kept as plain View, so only base View methods are available on it without a cast.
     */
    public final View shadow;

    public final LinearLayout tabContents;

    /**
     * A RelativeLayout like the root; since findViewById checks rootView itself too, this may be
     * the root when it carries the tabHolder id.
     */
    public final RelativeLayout tabHolder;

    public final TabLayout tabManager;

    public final LinearLayout topLayout;

    /**
     * Copies each argument into the same-named field; six are LinearLayout, so swapping two of
     * them compiles but mixes up the fields.
     */
    public TabbedListBinding(RelativeLayout rootView, LinearLayout bookingListEntriesError,
                             LinearLayout bookingListNoEntriesCompleted,
                             LinearLayout bookingListNoEntriesUpcoming, RecyclerView bookingListRecyclerView,
                             TextView bookingListTitle, AppCompatImageView emptyImage, LinearLayout header,
                             SwipeRefreshLayout refresher, View shadow, LinearLayout tabContents,
                             RelativeLayout tabHolder, TabLayout tabManager, LinearLayout topLayout) {
        this.rootView = rootView;
        this.bookingListEntriesError = bookingListEntriesError;
        this.bookingListNoEntriesCompleted = bookingListNoEntriesCompleted;
        this.bookingListNoEntriesUpcoming = bookingListNoEntriesUpcoming;
        this.bookingListRecyclerView = bookingListRecyclerView;
        this.bookingListTitle = bookingListTitle;
        this.emptyImage = emptyImage;
        this.header = header;
        this.refresher = refresher;
        this.shadow = shadow;
        this.tabContents = tabContents;
        this.tabHolder = tabHolder;
        this.tabManager = tabManager;
        this.topLayout = topLayout;
    }

    /**
     * Narrows the return type to RelativeLayout so callers get layout methods on the root without
     * a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a RelativeLayout containing all thirteen ids below; lookups run in the
     * written order and the first absent one decides the error.
     */
    public static TabbedListBinding bind(View rootView) {
        // Set before every lookup so the error path knows which id failed.
        int id;
        missingId: {
            // Example: if bookingListEntriesError exists but bookingListNoEntriesCompleted does
            // not, id holds R.id.bookingListNoEntriesCompleted at the break and that name is
            // reported.
            id = R.id.bookingListEntriesError;
            LinearLayout bookingListEntriesError = rootView.findViewById(id);
            if (bookingListEntriesError == null) {
                break missingId;
            }

            id = R.id.bookingListNoEntriesCompleted;
            LinearLayout bookingListNoEntriesCompleted = rootView.findViewById(id);
            if (bookingListNoEntriesCompleted == null) {
                break missingId;
            }

            id = R.id.bookingListNoEntriesUpcoming;
            LinearLayout bookingListNoEntriesUpcoming = rootView.findViewById(id);
            if (bookingListNoEntriesUpcoming == null) {
                break missingId;
            }

            // bind only finds the RecyclerView; it sets no adapter or layout manager, so those are
            // left to the caller.
            id = R.id.bookingListRecyclerView;
            RecyclerView bookingListRecyclerView = rootView.findViewById(id);
            if (bookingListRecyclerView == null) {
                break missingId;
            }

            id = R.id.bookingListTitle;
            TextView bookingListTitle = rootView.findViewById(id);
            if (bookingListTitle == null) {
                break missingId;
            }

            id = R.id.emptyImage;
            AppCompatImageView emptyImage = rootView.findViewById(id);
            if (emptyImage == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            // Likewise only found; bind attaches no refresh listener to it.
            id = R.id.refresher;
            SwipeRefreshLayout refresher = rootView.findViewById(id);
            if (refresher == null) {
                break missingId;
            }

            id = R.id.shadow;
            View shadow = rootView.findViewById(id);
            if (shadow == null) {
                break missingId;
            }

            id = R.id.tabContents;
            LinearLayout tabContents = rootView.findViewById(id);
            if (tabContents == null) {
                break missingId;
            }

            id = R.id.tabHolder;
            RelativeLayout tabHolder = rootView.findViewById(id);
            if (tabHolder == null) {
                break missingId;
            }

            // Only the TabLayout is found here; bind adds no tabs, so it holds whatever the layout
            // itself declares.
            id = R.id.tabManager;
            TabLayout tabManager = rootView.findViewById(id);
            if (tabManager == null) {
                break missingId;
            }

            id = R.id.topLayout;
            LinearLayout topLayout = rootView.findViewById(id);
            if (topLayout == null) {
                break missingId;
            }

            // Reached only after all thirteen lookups succeed; the cast throws ClassCastException
            // if the root is not a RelativeLayout.
            return new TabbedListBinding((RelativeLayout) rootView, bookingListEntriesError,
                    bookingListNoEntriesCompleted, bookingListNoEntriesUpcoming, bookingListRecyclerView,
                    bookingListTitle, emptyImage, header, refresher, shadow, tabContents, tabHolder,
                    tabManager, topLayout);
        }
        // getResourceName turns the numeric id into its package:id/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException, so callers must catch that type to recover from a
        // layout missing a view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
