/*
 * Holds direct references to a banner layout's root ConstraintLayout, its button and three images,
 * so callers reach them without repeated lookups. A caller builds it by passing views it has
 * already found to the constructor, and getRoot hands back the root for placing on screen.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

public final class ActionBannerBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final Button button;

    public final ImageView imageOne;

    public final ImageView imageTwo;

    public final ImageView imageThree;

    public ActionBannerBinding(ConstraintLayout rootView,
            Placeholder container, Placeholder description,
            ImageView drawable, ImageView img, ImageView view,
            TextView title, TextView text, Button textTwo) {
        this.rootView = rootView;
        // Fields take differently named parameters: drawable becomes imageOne, img becomes
        // imageTwo, view becomes imageThree and textTwo becomes button, so arguments must follow
        // the declared parameter order.
        this.imageOne = drawable;
        this.imageTwo = img;
        this.imageThree = view;
        this.button = textTwo;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
