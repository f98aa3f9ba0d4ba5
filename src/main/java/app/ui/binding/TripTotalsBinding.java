/*
 * Holds a LinearLayout root and three TextViews. There is no inflate or bind, and because all
 * three text parameters share a type, their order alone decides which field each fills.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TripTotalsBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;

    public TripTotalsBinding(
            LinearLayout rootView,
            TextView firstText,
            TextView secondText,
            TextView thirdText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
