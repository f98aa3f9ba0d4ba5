/*
 * Binds a rating layout under a RelativeLayout root. bind looks up a chip cloud and its scroll
 * container, a message card with an EditText, five Lottie star views, a confirm card and several
 * text views, then either returns a binding holding all of them or throws a NullPointerException
 * naming the first absent id. The constructor only copies references, so bind is the path that
 * checks each view is present; getRoot returns the root already typed as RelativeLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.chipcloud.ChipCloud;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class ChipSelectorBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final LinearLayout bookingRating;

    public final ChipCloud chipCloud;

    public final ScrollView chipCloudContainer;

    public final MaterialCardView confirmBtn;

    public final MaterialCardView messageCard;

    public final EditText messageTxt;

    /**
     * A RelativeLayout like the root; because findViewById also checks the view it is called on,
     * this may be rootView itself when the root carries the rateBookingScreen id.
     */
    public final RelativeLayout rateBookingScreen;

    public final TextView ratingDescriptionTxt;

    public final TextView ratingNameTxt;

    /**
     * star1 to star5 are five separate fields, not an array, so code that picks a star by number
     * has to map that number to one of these names itself.
     */
    public final LottieAnimationView star1;

    public final LottieAnimationView star2;

    public final LottieAnimationView star3;

    public final LottieAnimationView star4;

    public final LottieAnimationView star5;

    public final TextView txtRatingTitleText;

    /**
     * Copies each argument into the field of the same name. The five stars share a type, so
     * passing them out of order compiles but gives each field the wrong star.
     */
    public ChipSelectorBinding(RelativeLayout rootView, LinearLayout bookingRating, ChipCloud chipCloud,
                               ScrollView chipCloudContainer, MaterialCardView confirmBtn,
                               MaterialCardView messageCard, EditText messageTxt,
                               RelativeLayout rateBookingScreen, TextView ratingDescriptionTxt,
                               TextView ratingNameTxt, LottieAnimationView star1, LottieAnimationView star2,
                               LottieAnimationView star3, LottieAnimationView star4,
                               LottieAnimationView star5, TextView txtRatingTitleText) {
        this.rootView = rootView;
        this.bookingRating = bookingRating;
        this.chipCloud = chipCloud;
        this.chipCloudContainer = chipCloudContainer;
        this.confirmBtn = confirmBtn;
        this.messageCard = messageCard;
        this.messageTxt = messageTxt;
        this.rateBookingScreen = rateBookingScreen;
        this.ratingDescriptionTxt = ratingDescriptionTxt;
        this.ratingNameTxt = ratingNameTxt;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.txtRatingTitleText = txtRatingTitleText;
    }

    /**
     * Narrows the return type to RelativeLayout, which the interface allows, so callers get layout
     * methods on the root without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a RelativeLayout, as the final cast requires, and must contain every id
     * below. Lookups go in the written order, so the first absent one decides the error.
     */
    public static ChipSelectorBinding bind(View rootView) {
        // Updated before each lookup so the error path can name whichever view came back null.
        int id;
        missingId: {
            id = R.id.bookingRating;
            LinearLayout bookingRating = rootView.findViewById(id);
            if (bookingRating == null) {
                break missingId;
            }

            id = R.id.chipCloud;
            ChipCloud chipCloud = rootView.findViewById(id);
            if (chipCloud == null) {
                break missingId;
            }

            id = R.id.chipCloudContainer;
            ScrollView chipCloudContainer = rootView.findViewById(id);
            if (chipCloudContainer == null) {
                break missingId;
            }

            id = R.id.confirmBtn;
            MaterialCardView confirmBtn = rootView.findViewById(id);
            if (confirmBtn == null) {
                break missingId;
            }

            id = R.id.messageCard;
            MaterialCardView messageCard = rootView.findViewById(id);
            if (messageCard == null) {
                break missingId;
            }

            id = R.id.messageTxt;
            EditText messageTxt = rootView.findViewById(id);
            if (messageTxt == null) {
                break missingId;
            }

            id = R.id.rateBookingScreen;
            RelativeLayout rateBookingScreen = rootView.findViewById(id);
            if (rateBookingScreen == null) {
                break missingId;
            }

            id = R.id.ratingDescriptionTxt;
            TextView ratingDescriptionTxt = rootView.findViewById(id);
            if (ratingDescriptionTxt == null) {
                break missingId;
            }

            id = R.id.ratingNameTxt;
            TextView ratingNameTxt = rootView.findViewById(id);
            if (ratingNameTxt == null) {
                break missingId;
            }

            // Example: if star1 and star2 exist but star3 does not, id is R.id.star3 when the
            // break runs and the message ends with id/star3.
            id = R.id.star1;
            LottieAnimationView star1 = rootView.findViewById(id);
            if (star1 == null) {
                break missingId;
            }

            id = R.id.star2;
            LottieAnimationView star2 = rootView.findViewById(id);
            if (star2 == null) {
                break missingId;
            }

            id = R.id.star3;
            LottieAnimationView star3 = rootView.findViewById(id);
            if (star3 == null) {
                break missingId;
            }

            id = R.id.star4;
            LottieAnimationView star4 = rootView.findViewById(id);
            if (star4 == null) {
                break missingId;
            }

            id = R.id.star5;
            LottieAnimationView star5 = rootView.findViewById(id);
            if (star5 == null) {
                break missingId;
            }

            id = R.id.txtRatingTitleText;
            TextView txtRatingTitleText = rootView.findViewById(id);
            if (txtRatingTitleText == null) {
                break missingId;
            }

            // Reached only after all fifteen lookups succeed; the cast throws ClassCastException
            // if the root is not a RelativeLayout.
            return new ChipSelectorBinding((RelativeLayout) rootView, bookingRating, chipCloud,
                    chipCloudContainer, confirmBtn, messageCard, messageTxt, rateBookingScreen,
                    ratingDescriptionTxt, ratingNameTxt, star1, star2, star3, star4, star5,
                    txtRatingTitleText);
        }
        // getResourceName gives the id's readable package:id/entry form, which is clearer in a
        // crash report than the number.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException with the resource name appended, so a caller must catch
        // that type to recover from a layout missing a view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
