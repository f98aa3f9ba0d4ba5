/*
 * Holds four child views of a LinearLayout row, two of them icon text views, for direct field
 * access; it has no bind, so the caller supplies every view to the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsTextView;

import androidx.viewbinding.ViewBinding;

public final class IconRowBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final IconicsTextView contactImage;

    public final TextView contactName;

    public final IconicsTextView icon;

    public final TextView centerText;

    /**
     * Arguments are stored by position as given, with no null checks.
     */
    public IconRowBinding(LinearLayout rootView, IconicsTextView contactImage, TextView contactName,
                          IconicsTextView icon, TextView centerText) {
        this.rootView = rootView;
        this.contactImage = contactImage;
        this.contactName = contactName;
        this.icon = icon;
        this.centerText = centerText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
