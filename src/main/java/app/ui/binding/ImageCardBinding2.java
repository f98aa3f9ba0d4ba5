/*
 * Wraps a ConstraintLayout card and exposes its three images, title text and action button through
 * final fields; the caller builds it directly, since there is no bind method.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

import androidx.viewbinding.ViewBinding;

public final class ImageCardBinding2 implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView badge;

    public final ImageView icon;

    public final ImageView thumbnail;

    public final TextView title;

    public final Button actionButton;

    /**
     * Arguments are matched by position, and the root goes into the field root, which getRoot
     * returns. No argument is checked for null.
     */
    public ImageCardBinding2(ConstraintLayout rootView, ImageView badge, ImageView icon, ImageView thumbnail,
                             TextView label, TextView subtitle, TextView title, Button actionButton,
                             Placeholder supportingImage, Placeholder supportingText) {
        this.root = rootView;
        this.badge = badge;
        this.icon = icon;
        this.thumbnail = thumbnail;
        this.title = title;
        this.actionButton = actionButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
