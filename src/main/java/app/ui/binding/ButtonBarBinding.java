package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonBarBinding implements m.h0.a {

    public final ConstraintLayout rootView;
    public final Button actionButton;

    public ButtonBarBinding(
            ConstraintLayout rootView,
            Button actionButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
    }

    @Override
    public View a() {
        return rootView;
    }

}
