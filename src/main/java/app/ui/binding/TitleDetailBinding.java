/*
 * Holds a LinearLayout root with two TextViews and an Iconics text view. There is no inflate or
 * bind, and since titleText and detailText are adjacent TextView parameters, swapping them
 * compiles but exchanges the fields.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsTextView;

public final class TitleDetailBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final TextView titleText;
    public final TextView detailText;
    public final IconicsTextView iconText;

    public TitleDetailBinding(
            LinearLayout rootView,
            TextView titleText,
            TextView detailText,
            IconicsTextView iconText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.detailText = detailText;
        this.iconText = iconText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
