/*
 * Collects ten child views under a FrameLayout root, among them an EditText, a ScrollView, a
 * CardView and two Iconics text views. bind resolves each by ID in the order of the fields and
 * returns the binding; the first missing ID ends the search with a NullPointerException naming it.
 * There is no inflate here, so the root must come from a layout the caller has already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class EditNotesBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final TextView cancelButton;

    public final IconicsTextView cancelIcon;

    public final TextView confirmButton;

    public final IconicsTextView confirmIcon;

    public final LinearLayout content;

    public final EditText editTextView;

    public final CardView mainHolder;

    public final ScrollView messageScrollView;

    public final TextView messageTextView;

    public final TextView titleTextView;

    /**
     * Assigns fields without checks; cancelButton, confirmButton, messageTextView and
     * titleTextView are all TextViews, so their positions must match bind's call exactly.
     */
    public EditNotesBinding(FrameLayout rootView, TextView cancelButton, IconicsTextView cancelIcon,
                            TextView confirmButton, IconicsTextView confirmIcon, LinearLayout content,
                            EditText editTextView, CardView mainHolder, ScrollView messageScrollView,
                            TextView messageTextView, TextView titleTextView) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.cancelIcon = cancelIcon;
        this.confirmButton = confirmButton;
        this.confirmIcon = confirmIcon;
        this.content = content;
        this.editTextView = editTextView;
        this.mainHolder = mainHolder;
        this.messageScrollView = messageScrollView;
        this.messageTextView = messageTextView;
        this.titleTextView = titleTextView;
    }

    /**
     * Returns the FrameLayout type directly, a narrower return type than the interface declares,
     * so callers need no cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a FrameLayout whose subtree contains every ID below; the root is not
     * inflated here, so its layout comes from the caller.
     */
    public static EditNotesBinding bind(View rootView) {
        // Updated before each lookup so the failed ID is still known after leaving the block.
        int id;
        // A null lookup breaks out; only a full run of successful lookups reaches the return
        // inside.
        missingId: {
            id = R.id.cancelButton;
            TextView cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.cancelIcon;
            IconicsTextView cancelIcon = rootView.findViewById(id);
            if (cancelIcon == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            TextView confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.confirmIcon;
            IconicsTextView confirmIcon = rootView.findViewById(id);
            if (confirmIcon == null) {
                break missingId;
            }

            // content is a generic ID name; the lookup finds the first view with it in the root's
            // subtree, so a nested layout reusing the name could shadow the intended one.
            id = R.id.content;
            LinearLayout content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.editTextView;
            EditText editTextView = rootView.findViewById(id);
            if (editTextView == null) {
                break missingId;
            }

            id = R.id.mainHolder;
            CardView mainHolder = rootView.findViewById(id);
            if (mainHolder == null) {
                break missingId;
            }

            id = R.id.messageScrollView;
            ScrollView messageScrollView = rootView.findViewById(id);
            if (messageScrollView == null) {
                break missingId;
            }

            id = R.id.messageTextView;
            TextView messageTextView = rootView.findViewById(id);
            if (messageTextView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = rootView.findViewById(id);
            if (titleTextView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout, even when every
            // child was found.
            return new EditNotesBinding((FrameLayout) rootView, cancelButton, cancelIcon, confirmButton,
                    confirmIcon, content, editTextView, mainHolder, messageScrollView, messageTextView,
                    titleTextView);
        }
        // For example, if messageScrollView is absent, id is still R.id.messageScrollView and the
        // message ends in id/messageScrollView; messageTextView and titleTextView are then never
        // looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
