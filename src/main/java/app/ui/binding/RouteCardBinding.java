/*
 * Binds a RelativeLayout form with twelve required views: address text with its container, layout
 * and title, three icon image views, another title, an EditText with its container and title, and
 * a save card. bind looks each ID up in a fixed order and breaks out of a labeled block at the
 * first null; otherwise it builds the binding. The exit path turns the failed ID into its resource
 * name and throws.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class RouteCardBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final TextView address;

    public final MaterialCardView addressContainer;

    public final RelativeLayout addressLayout;

    public final TextView addressTitle;

    public final IconicsImageView clear;

    public final IconicsImageView delete;

    public final IconicsImageView editIcon;

    public final TextView favouriteEditTitle;

    public final EditText name;

    public final MaterialCardView nameContainer;

    public final TextView nameTitle;

    public final MaterialCardView saveFavourite;

    /**
     * Arguments are stored by position in the declared field order, and bind passes them the same
     * way.
     */
    public RouteCardBinding(RelativeLayout rootView, TextView address, MaterialCardView addressContainer,
                            RelativeLayout addressLayout, TextView addressTitle, IconicsImageView clear,
                            IconicsImageView delete, IconicsImageView editIcon, TextView favouriteEditTitle,
                            EditText name, MaterialCardView nameContainer, TextView nameTitle,
                            MaterialCardView saveFavourite) {
        this.rootView = rootView;
        this.address = address;
        this.addressContainer = addressContainer;
        this.addressLayout = addressLayout;
        this.addressTitle = addressTitle;
        this.clear = clear;
        this.delete = delete;
        this.editIcon = editIcon;
        this.favouriteEditTitle = favouriteEditTitle;
        this.name = name;
        this.nameContainer = nameContainer;
        this.nameTitle = nameTitle;
        this.saveFavourite = saveFavourite;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a RelativeLayout; the cast happens after the twelfth lookup
     * succeeds.
     */
    public static RouteCardBinding bind(View rootView) {
        // id holds the most recent ID tried, which the throw reports.
        int id;
        // A break from any check jumps past the return to the exit code after this block.
        missingId: {
            id = R.id.address;
            TextView address = rootView.findViewById(id);
            if (address == null) {
                break missingId;
            }

            id = R.id.addressContainer;
            MaterialCardView addressContainer = rootView.findViewById(id);
            if (addressContainer == null) {
                break missingId;
            }

            id = R.id.addressLayout;
            RelativeLayout addressLayout = rootView.findViewById(id);
            if (addressLayout == null) {
                break missingId;
            }

            id = R.id.addressTitle;
            TextView addressTitle = rootView.findViewById(id);
            if (addressTitle == null) {
                break missingId;
            }

            // clear, delete and editIcon are all IconicsImageView, and bind passes them by
            // position, so swapping two would compile but bind the wrong views.
            id = R.id.clear;
            IconicsImageView clear = rootView.findViewById(id);
            if (clear == null) {
                break missingId;
            }

            id = R.id.delete;
            IconicsImageView delete = rootView.findViewById(id);
            if (delete == null) {
                break missingId;
            }

            id = R.id.editIcon;
            IconicsImageView editIcon = rootView.findViewById(id);
            if (editIcon == null) {
                break missingId;
            }

            id = R.id.favouriteEditTitle;
            TextView favouriteEditTitle = rootView.findViewById(id);
            if (favouriteEditTitle == null) {
                break missingId;
            }

            // name is an EditText, so the binding exposes its editable-text API; a plain TextView
            // with this ID would fail the assignment cast with ClassCastException.
            id = R.id.name;
            EditText name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            id = R.id.nameContainer;
            MaterialCardView nameContainer = rootView.findViewById(id);
            if (nameContainer == null) {
                break missingId;
            }

            id = R.id.nameTitle;
            TextView nameTitle = rootView.findViewById(id);
            if (nameTitle == null) {
                break missingId;
            }

            id = R.id.saveFavourite;
            MaterialCardView saveFavourite = rootView.findViewById(id);
            if (saveFavourite == null) {
                break missingId;
            }

            return new RouteCardBinding((RelativeLayout) rootView, address, addressContainer, addressLayout,
                    addressTitle, clear, delete, editIcon, favouriteEditTitle, name, nameContainer,
                    nameTitle, saveFavourite);
        }
        // Example: without nameContainer, the first nine lookups succeed, id stays
        // R.id.nameContainer, and the message ends with id/nameContainer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
