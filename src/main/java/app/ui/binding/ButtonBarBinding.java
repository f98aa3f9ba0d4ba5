/*
 * Holds a ConstraintLayout root and its single action Button. It has no inflate or bind, so
 * whoever constructs it passes views already found in that layout, and getRoot hands back the
 * root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonBarBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final Button actionButton;

    public ButtonBarBinding(
            ConstraintLayout rootView,
            Button actionButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
