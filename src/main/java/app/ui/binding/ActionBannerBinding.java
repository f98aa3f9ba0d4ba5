package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

public final class ActionBannerBinding implements m.h0.a {
    public final ConstraintLayout rootView;

    public final Button button;

    public final ImageView image1;

    public final ImageView image2;

    public final ImageView image3;

    public ActionBannerBinding(ConstraintLayout rootView,
            Placeholder container, Placeholder description,
            ImageView drawable, ImageView img, ImageView view,
            TextView title, TextView text, Button textTwo) {
        this.rootView = rootView;
        this.image1 = drawable;
        this.image2 = img;
        this.image3 = view;
        this.button = textTwo;
    }

    @Override
    public View a() {
        return rootView;
    }

}
