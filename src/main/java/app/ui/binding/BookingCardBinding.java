/*
 * Holds references to the views of a card with a RelativeLayout root, so callers reach them
 * through final fields instead of repeated lookups. There is no bind or inflate here, so whoever
 * constructs it finds the views and passes them in, and getRoot hands back the root.
 */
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

    public final TextView lookingGood;

    public final IconicsTextView profileAddIcon;

    public final MaterialCardView profileAddImage;

    public final Button profileChangeImage;

    public final TextView profileDescription;

    public final ImageView profileImage;

    public final MaterialCardView profileImageConfirm;

    public final Button profileSkip;

    public final TextView profileTitle;

    public final TextView thumbsUp;

    /**
     * Arguments are matched by position, not by parameter name: the second argument ends up in
     * lookingGood, the third in profileAddIcon and the fourth in profileAddImage, so a caller must
     * follow the parameter order exactly as declared.
     */
    public BookingCardBinding(RelativeLayout rootView, TextView title, IconicsTextView textIcon2,
                              MaterialCardView button1Card, Button button1Text, LinearLayout layout,
                              TextView message, ImageView image, MaterialCardView topicLayout,
                              RelativeLayout leftLayout, Button button2Text, TextView textText1,
                              TextView textText2) {
        this.rootView = rootView;
        this.lookingGood = title;
        this.profileAddIcon = textIcon2;
        this.profileAddImage = button1Card;
        this.profileChangeImage = button1Text;
        this.profileDescription = message;
        this.profileImage = image;
        this.profileImageConfirm = topicLayout;
        this.profileSkip = button2Text;
        this.profileTitle = textText1;
        this.thumbsUp = textText2;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
