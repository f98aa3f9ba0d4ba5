/*
 * Binds the rate_booking_dialog layout under a FrameLayout root. inflate builds the tree and
 * passes its root to bind, which looks up seventeen child views by ID in a fixed order, among them
 * five Lottie animation views, an image with a SkeletonLoadingView, and several containers and
 * texts. bind then hands them to the constructor. The first missing ID stops bind with a
 * NullPointerException naming it, so the returned binding has every looked-up view present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class LoadingAnimationBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final LinearLayout close;

    public final IconicsTextView closeIcon;

    public final TextView confirmButton;

    public final LinearLayout content;

    public final ImageView driverImage;

    public final MaterialCardView driverImageCard;

    /**
     * Looked up independently of driverImage and driverImageCard; showing one does not change the
     * others through this class.
     */
    public final SkeletonLoadingView driverImageLoading;

    public final CardView mainHolder;

    public final ImageView rateBookingDialogGift;

    public final TextView rateBookingDialogRewardTxt;

    public final LinearLayout rateBookingDialogRewardsContainer;

    /**
     * star1 to star5 are five separate fields with separate IDs rather than a collection; code
     * that needs them by position must gather them itself, e.g. into an array in star order.
     */
    public final LottieAnimationView star1;

    public final LottieAnimationView star2;

    public final LottieAnimationView star3;

    public final LottieAnimationView star4;

    public final LottieAnimationView star5;

    public final TextView titleTextView;

    /**
     * The five LottieAnimationView parameters are adjacent and share a type, so swapping two
     * compiles but binds the wrong star; keep the order matching bind's call.
     */
    public LoadingAnimationBinding(FrameLayout rootView, LinearLayout close, IconicsTextView closeIcon,
                                   TextView confirmButton, LinearLayout content, ImageView driverImage,
                                   MaterialCardView driverImageCard, SkeletonLoadingView driverImageLoading,
                                   CardView mainHolder, ImageView rateBookingDialogGift,
                                   TextView rateBookingDialogRewardTxt,
                                   LinearLayout rateBookingDialogRewardsContainer, LottieAnimationView star1,
                                   LottieAnimationView star2, LottieAnimationView star3,
                                   LottieAnimationView star4, LottieAnimationView star5,
                                   TextView titleTextView) {
        this.rootView = rootView;
        this.close = close;
        this.closeIcon = closeIcon;
        this.confirmButton = confirmButton;
        this.content = content;
        this.driverImage = driverImage;
        this.driverImageCard = driverImageCard;
        this.driverImageLoading = driverImageLoading;
        this.mainHolder = mainHolder;
        this.rateBookingDialogGift = rateBookingDialogGift;
        this.rateBookingDialogRewardTxt = rateBookingDialogRewardTxt;
        this.rateBookingDialogRewardsContainer = rateBookingDialogRewardsContainer;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.titleTextView = titleTextView;
    }

    /**
     * Narrows the return type to FrameLayout so callers get the layout type without a cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LoadingAnimationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the dialog's own root rather than parent,
        // which bind needs, while parent still supplies layout parameters if given.
        View root = inflater.inflate(R.layout.rate_booking_dialog, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a FrameLayout containing all seventeen IDs in its subtree; findViewById
     * also checks the root itself.
     */
    public static LoadingAnimationBinding bind(View rootView) {
        // Set before each lookup so the ID of a failed one survives the break.
        int id;
        // A null result breaks out of this block; if none does, the method returns from inside it.
        missingId: {
            id = R.id.close;
            LinearLayout close = rootView.findViewById(id);
            if (close == null) {
                break missingId;
            }

            id = R.id.closeIcon;
            IconicsTextView closeIcon = rootView.findViewById(id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            TextView confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.content;
            LinearLayout content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.driverImage;
            ImageView driverImage = rootView.findViewById(id);
            if (driverImage == null) {
                break missingId;
            }

            id = R.id.driverImageCard;
            MaterialCardView driverImageCard = rootView.findViewById(id);
            if (driverImageCard == null) {
                break missingId;
            }

            id = R.id.driverImageLoading;
            SkeletonLoadingView driverImageLoading = rootView.findViewById(id);
            if (driverImageLoading == null) {
                break missingId;
            }

            id = R.id.mainHolder;
            CardView mainHolder = rootView.findViewById(id);
            if (mainHolder == null) {
                break missingId;
            }

            id = R.id.rateBookingDialogGift;
            ImageView rateBookingDialogGift = rootView.findViewById(id);
            if (rateBookingDialogGift == null) {
                break missingId;
            }

            id = R.id.rateBookingDialogRewardTxt;
            TextView rateBookingDialogRewardTxt = rootView.findViewById(id);
            if (rateBookingDialogRewardTxt == null) {
                break missingId;
            }

            id = R.id.rateBookingDialogRewardsContainer;
            LinearLayout rateBookingDialogRewardsContainer = rootView.findViewById(id);
            if (rateBookingDialogRewardsContainer == null) {
                break missingId;
            }

            // The star lookups run in numeric order, so if star3 and star5 are both missing the
            // error names star3 and star5 is never checked.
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

            id = R.id.titleTextView;
            TextView titleTextView = rootView.findViewById(id);
            if (titleTextView == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the root is a FrameLayout.
            return new LoadingAnimationBinding((FrameLayout) rootView, close, closeIcon, confirmButton,
                    content, driverImage, driverImageCard, driverImageLoading, mainHolder,
                    rateBookingDialogGift, rateBookingDialogRewardTxt, rateBookingDialogRewardsContainer,
                    star1, star2, star3, star4, star5, titleTextView);
        }
        // For example, a missing rateBookingDialogGift leaves id at R.id.rateBookingDialogGift,
        // and getResourceName turns it into the package:id/rateBookingDialogGift name that ends
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
