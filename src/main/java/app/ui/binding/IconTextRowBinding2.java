/*
 * Binds a row whose LinearLayout root holds an icon text view and a text view: bind finds both
 * inside the given root and returns a binding, or throws naming whichever is missing. Because the
 * search starts at the row's own root, several rows on one screen can use the same two inner ids
 * without clashing.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import com.mikepenz.iconics.view.IconicsTextView;

public final class IconTextRowBinding2 implements ViewBinding {
    public final LinearLayout rootView;

    public final IconicsTextView icon;

    public final TextView text;

    public IconTextRowBinding2(LinearLayout rootView,
            IconicsTextView icon,
            TextView text) {
        this.rootView = rootView;
        this.icon = icon;
        this.text = text;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Returns the same object as getRoot but typed as LinearLayout, so callers can use layout
     * methods without a cast.
     */
    public LinearLayout getRootLayout() {
        return rootView;
    }

    public static IconTextRowBinding2 bind(View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        missingId: {
            id = R.id.icon;
            IconicsTextView icon = rootView.findViewById(R.id.icon);
            if (icon == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = rootView.findViewById(R.id.text);
            if (text == null) {
                break missingId;
            }

            // The cast requires the row root to be a LinearLayout; any other root type makes it
            // throw ClassCastException.
            return new IconTextRowBinding2((LinearLayout) rootView, icon, text);
        }
        // Example: a row with an icon but no text leaves id as R.id.text, so the message names
        // id/text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
