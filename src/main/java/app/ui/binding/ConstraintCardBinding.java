package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

import androidx.viewbinding.ViewBinding;

public final class ConstraintCardBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView title;

    public final ImageView image;

    public final TextView text;

    public final TextView detail;

    public ConstraintCardBinding(ConstraintLayout rootView, TextView caption, CardView control,
                                 TextView title, TextView subtitle, ImageView image, TextView text,
                                 TextView detail, Placeholder leftPlaceholder, Placeholder rowPlaceholder,
                                 Placeholder topPlaceholder) {
        this.rootView = rootView;
        this.title = title;
        this.image = image;
        this.text = text;
        this.detail = detail;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
