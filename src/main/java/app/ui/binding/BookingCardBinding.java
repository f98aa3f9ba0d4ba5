package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import androidx.viewbinding.ViewBinding;

public final class BookingCardBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final TextView title;

    public final IconicsTextView textIcon2;

    public final MaterialCardView button1Card;

    public final Button button1Text;

    public final TextView message;

    public final ImageView image;

    public final MaterialCardView topicLayout;

    public final Button button2Text;

    public final TextView textText1;

    public final TextView textText2;

    public BookingCardBinding(RelativeLayout rootView, TextView title, IconicsTextView textIcon2,
                              MaterialCardView button1Card, Button button1Text, LinearLayout layout,
                              TextView message, ImageView image, MaterialCardView topicLayout,
                              RelativeLayout leftLayout, Button button2Text, TextView textText1,
                              TextView textText2) {
        this.rootView = rootView;
        this.title = title;
        this.textIcon2 = textIcon2;
        this.button1Card = button1Card;
        this.button1Text = button1Text;
        this.message = message;
        this.image = image;
        this.topicLayout = topicLayout;
        this.button2Text = button2Text;
        this.textText1 = textText1;
        this.textText2 = textText2;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
