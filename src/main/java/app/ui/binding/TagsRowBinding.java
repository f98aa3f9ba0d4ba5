/*
 * Holds a tag row's LinearLayout root and the FlexboxLayout that lays out its tags, both given to
 * the constructor; getRoot returns the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

public final class TagsRowBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final FlexboxLayout tags;

    public TagsRowBinding(LinearLayout rootView, TextView label,
            FlexboxLayout tags, TextView value) {
        this.rootView = rootView;
        this.tags = tags;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
