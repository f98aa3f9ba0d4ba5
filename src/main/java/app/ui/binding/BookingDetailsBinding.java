/*
 * Gives screen code direct, typed references to the views of the booking_screen layout. inflate
 * builds the tree from that layout and passes its root to bind. bind looks up thirty child IDs one
 * after another, wraps the two marker-address views in nested StopInfoBinding objects, and passes
 * everything, with the RelativeLayout root, to the constructor. The first ID that finds no view
 * ends the search and raises a NullPointerException naming it, so bind only returns after all
 * thirty lookups have succeeded. No field carries a nullability annotation; on the bind path, that
 * check is what keeps them filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ralvirex.premiumapp3.ui.controls.ArchView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * A fixed snapshot of one inflated tree: every field is final, so a newly inflated booking_screen
 * needs a new binding rather than an update to this one.
 */
public final class BookingDetailsBinding implements ViewBinding {
    public final RelativeLayout rootView;

    /**
     * Found under R.id.arch as the first lookup in bind, so a layout lacking it fails before any
     * other view is checked.
     */
    public final ArchView arch;

    public final LinearLayout bookingScreen;

    public final RelativeLayout bookingScreenFooter;

    public final LinearLayout bookingScreenLoyaltyContainer;

    public final IconicsTextView bookingScreenLoyaltyIcon;

    public final TextView bookingScreenLoyaltyTxt;

    public final RelativeLayout bookingScreenTopFrame;

    public final MaterialCardView bottomSheetBackground;

    /**
     * No adapter is attached here; the pager's pages depend on whatever adapter other code sets.
     */
    public final ViewPager carSlider;

    /**
     * Looked up independently of carSlider; nothing in this class links the tab strip to the
     * pager, so any such link is made outside it.
     */
    public final SmartTabLayout carSliderTabs;

    public final IconicsTextView datetimeIcon;

    public final LinearLayout datetimeLayout;

    public final TextView datetimeText;

    /**
     * A nested binding rather than a view, rooted at the view with ID destinationMarkerAddress;
     * its own child views are reached through its fields.
     */
    public final StopInfoBinding destinationMarkerAddress;

    public final RelativeLayout mapOverlay;

    public final FloatingButton myLocation;

    public final IconicsButton myLocationIcon;

    public final IconicsTextView noteIcon;

    public final LinearLayout noteLayout;

    public final TextView noteText;

    public final IconicsTextView paymentIcon;

    public final LinearLayout paymentLayout;

    /**
     * paymentMethodRequired, paymentMethodRequiredButton and paymentMethodRequiredText are three
     * independent lookups, so renaming any one of those IDs in the layout breaks bind at that
     * lookup only.
     */
    public final LinearLayout paymentMethodRequired;

    public final AppCompatButton paymentMethodRequiredButton;

    public final TextView paymentMethodRequiredText;

    public final TextView paymentText;

    public final TextView pickupHint;

    /**
     * Shares its type with destinationMarkerAddress but is built from the view under a different
     * ID, so each nested binding holds its own child references.
     */
    public final StopInfoBinding pickupMarkerAddress;

    public final MaterialCardView placeBookingLayoutConfirm;

    public final TextView placeBookingTxt;

    /**
     * Arguments are positional and many share a type: seven TextViews, six LinearLayouts, and four
     * each of RelativeLayout and Iconics text views. Swapping two of the same type compiles but
     * misassigns them, so keep this order identical to the call at the end of bind.
     */
    public BookingDetailsBinding(RelativeLayout rootView, ArchView arch, LinearLayout bookingScreen,
                                 RelativeLayout bookingScreenFooter,
                                 LinearLayout bookingScreenLoyaltyContainer,
                                 IconicsTextView bookingScreenLoyaltyIcon, TextView bookingScreenLoyaltyTxt,
                                 RelativeLayout bookingScreenTopFrame,
                                 MaterialCardView bottomSheetBackground, ViewPager carSlider,
                                 SmartTabLayout carSliderTabs, IconicsTextView datetimeIcon,
                                 LinearLayout datetimeLayout, TextView datetimeText,
                                 StopInfoBinding destinationMarkerAddress, RelativeLayout mapOverlay,
                                 FloatingButton myLocation, IconicsButton myLocationIcon,
                                 IconicsTextView noteIcon, LinearLayout noteLayout, TextView noteText,
                                 IconicsTextView paymentIcon, LinearLayout paymentLayout,
                                 LinearLayout paymentMethodRequired,
                                 AppCompatButton paymentMethodRequiredButton,
                                 TextView paymentMethodRequiredText, TextView paymentText,
                                 TextView pickupHint, StopInfoBinding pickupMarkerAddress,
                                 MaterialCardView placeBookingLayoutConfirm, TextView placeBookingTxt) {
        this.rootView = rootView;
        this.arch = arch;
        this.bookingScreen = bookingScreen;
        this.bookingScreenFooter = bookingScreenFooter;
        this.bookingScreenLoyaltyContainer = bookingScreenLoyaltyContainer;
        this.bookingScreenLoyaltyIcon = bookingScreenLoyaltyIcon;
        this.bookingScreenLoyaltyTxt = bookingScreenLoyaltyTxt;
        this.bookingScreenTopFrame = bookingScreenTopFrame;
        this.bottomSheetBackground = bottomSheetBackground;
        this.carSlider = carSlider;
        this.carSliderTabs = carSliderTabs;
        this.datetimeIcon = datetimeIcon;
        this.datetimeLayout = datetimeLayout;
        this.datetimeText = datetimeText;
        this.destinationMarkerAddress = destinationMarkerAddress;
        this.mapOverlay = mapOverlay;
        this.myLocation = myLocation;
        this.myLocationIcon = myLocationIcon;
        this.noteIcon = noteIcon;
        this.noteLayout = noteLayout;
        this.noteText = noteText;
        this.paymentIcon = paymentIcon;
        this.paymentLayout = paymentLayout;
        this.paymentMethodRequired = paymentMethodRequired;
        this.paymentMethodRequiredButton = paymentMethodRequiredButton;
        this.paymentMethodRequiredText = paymentMethodRequiredText;
        this.paymentText = paymentText;
        this.pickupHint = pickupHint;
        this.pickupMarkerAddress = pickupMarkerAddress;
        this.placeBookingLayoutConfirm = placeBookingLayoutConfirm;
        this.placeBookingTxt = placeBookingTxt;
    }

    /**
     * Narrows the declared return type to RelativeLayout, which an override may do, so callers get
     * the layout type without casting.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static BookingDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's own root rather than parent,
        // which is what bind expects, and a non-null parent still supplies its layout parameters.
        View root = inflater.inflate(R.layout.booking_screen, parent, false);
        // Attachment is done here instead; parent must be non-null whenever attachToParent is
        // true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view, but the final cast needs a RelativeLayout root, and each ID must exist
     * somewhere in that root's subtree, which findViewById searches including the root itself.
     */
    public static BookingDetailsBinding bind(View rootView) {
        // Reassigned before every lookup so that, after a failed one, it still holds the ID to
        // report.
        int id;
        // A null result breaks out of this labelled block; success returns from inside it, so the
        // lines after the block run only on failure.
        missingId: {
            id = R.id.arch;
            // findViewById returns the first match in a depth-first search, so if an ID appears
            // twice in the tree the earlier one in traversal order is bound.
            ArchView arch = rootView.findViewById(id);
            if (arch == null) {
                break missingId;
            }

            id = R.id.bookingScreen;
            LinearLayout bookingScreen = rootView.findViewById(id);
            if (bookingScreen == null) {
                break missingId;
            }

            id = R.id.bookingScreenFooter;
            RelativeLayout bookingScreenFooter = rootView.findViewById(id);
            if (bookingScreenFooter == null) {
                break missingId;
            }

            id = R.id.bookingScreenLoyaltyContainer;
            LinearLayout bookingScreenLoyaltyContainer = rootView.findViewById(id);
            if (bookingScreenLoyaltyContainer == null) {
                break missingId;
            }

            id = R.id.bookingScreenLoyaltyIcon;
            IconicsTextView bookingScreenLoyaltyIcon = rootView.findViewById(id);
            if (bookingScreenLoyaltyIcon == null) {
                break missingId;
            }

            id = R.id.bookingScreenLoyaltyTxt;
            TextView bookingScreenLoyaltyTxt = rootView.findViewById(id);
            if (bookingScreenLoyaltyTxt == null) {
                break missingId;
            }

            id = R.id.bookingScreenTopFrame;
            RelativeLayout bookingScreenTopFrame = rootView.findViewById(id);
            if (bookingScreenTopFrame == null) {
                break missingId;
            }

            id = R.id.bottomSheetBackground;
            MaterialCardView bottomSheetBackground = rootView.findViewById(id);
            if (bottomSheetBackground == null) {
                break missingId;
            }

            id = R.id.carSlider;
            ViewPager carSlider = rootView.findViewById(id);
            if (carSlider == null) {
                break missingId;
            }

            id = R.id.carSliderTabs;
            SmartTabLayout carSliderTabs = rootView.findViewById(id);
            if (carSliderTabs == null) {
                break missingId;
            }

            id = R.id.datetimeIcon;
            IconicsTextView datetimeIcon = rootView.findViewById(id);
            if (datetimeIcon == null) {
                break missingId;
            }

            id = R.id.datetimeLayout;
            LinearLayout datetimeLayout = rootView.findViewById(id);
            if (datetimeLayout == null) {
                break missingId;
            }

            id = R.id.datetimeText;
            TextView datetimeText = rootView.findViewById(id);
            if (datetimeText == null) {
                break missingId;
            }

            id = R.id.destinationMarkerAddress;
            View destinationMarkerAddressView = rootView.findViewById(id);
            // The container view is checked before StopInfoBinding.bind runs, so a missing include
            // is reported under destinationMarkerAddress's own ID.
            if (destinationMarkerAddressView == null) {
                break missingId;
            }
            StopInfoBinding destinationMarkerAddress = StopInfoBinding.bind(destinationMarkerAddressView);

            id = R.id.mapOverlay;
            RelativeLayout mapOverlay = rootView.findViewById(id);
            if (mapOverlay == null) {
                break missingId;
            }

            id = R.id.myLocation;
            FloatingButton myLocation = rootView.findViewById(id);
            if (myLocation == null) {
                break missingId;
            }

            id = R.id.myLocationIcon;
            IconicsButton myLocationIcon = rootView.findViewById(id);
            if (myLocationIcon == null) {
                break missingId;
            }

            id = R.id.noteIcon;
            IconicsTextView noteIcon = rootView.findViewById(id);
            if (noteIcon == null) {
                break missingId;
            }

            id = R.id.noteLayout;
            LinearLayout noteLayout = rootView.findViewById(id);
            if (noteLayout == null) {
                break missingId;
            }

            id = R.id.noteText;
            TextView noteText = rootView.findViewById(id);
            if (noteText == null) {
                break missingId;
            }

            id = R.id.paymentIcon;
            IconicsTextView paymentIcon = rootView.findViewById(id);
            if (paymentIcon == null) {
                break missingId;
            }

            id = R.id.paymentLayout;
            LinearLayout paymentLayout = rootView.findViewById(id);
            if (paymentLayout == null) {
                break missingId;
            }

            id = R.id.paymentMethodRequired;
            LinearLayout paymentMethodRequired = rootView.findViewById(id);
            if (paymentMethodRequired == null) {
                break missingId;
            }

            id = R.id.paymentMethodRequiredButton;
            AppCompatButton paymentMethodRequiredButton = rootView.findViewById(id);
            if (paymentMethodRequiredButton == null) {
                break missingId;
            }

            id = R.id.paymentMethodRequiredText;
            TextView paymentMethodRequiredText = rootView.findViewById(id);
            if (paymentMethodRequiredText == null) {
                break missingId;
            }

            id = R.id.paymentText;
            TextView paymentText = rootView.findViewById(id);
            if (paymentText == null) {
                break missingId;
            }

            id = R.id.pickupHint;
            TextView pickupHint = rootView.findViewById(id);
            if (pickupHint == null) {
                break missingId;
            }

            id = R.id.pickupMarkerAddress;
            View pickupMarkerAddressView = rootView.findViewById(id);
            if (pickupMarkerAddressView == null) {
                break missingId;
            }
            // Same two steps as the destination marker: check that the container exists, then
            // build the nested binding from it.
            StopInfoBinding pickupMarkerAddress = StopInfoBinding.bind(pickupMarkerAddressView);

            id = R.id.placeBookingLayoutConfirm;
            MaterialCardView placeBookingLayoutConfirm = rootView.findViewById(id);
            if (placeBookingLayoutConfirm == null) {
                break missingId;
            }

            id = R.id.placeBookingTxt;
            TextView placeBookingTxt = rootView.findViewById(id);
            if (placeBookingTxt == null) {
                break missingId;
            }

            // The compiler catches a wrong type in this argument list but not a swap between two
            // views of the same type, so this order must track the constructor's.
            return new BookingDetailsBinding((RelativeLayout) rootView, arch, bookingScreen,
                    bookingScreenFooter, bookingScreenLoyaltyContainer, bookingScreenLoyaltyIcon,
                    bookingScreenLoyaltyTxt, bookingScreenTopFrame, bottomSheetBackground, carSlider,
                    carSliderTabs, datetimeIcon, datetimeLayout, datetimeText, destinationMarkerAddress,
                    mapOverlay, myLocation, myLocationIcon, noteIcon, noteLayout, noteText, paymentIcon,
                    paymentLayout, paymentMethodRequired, paymentMethodRequiredButton,
                    paymentMethodRequiredText, paymentText, pickupHint, pickupMarkerAddress,
                    placeBookingLayoutConfirm, placeBookingTxt);
        }
        // For example, if noteIcon is missing, id still equals R.id.noteIcon when the block is
        // left, getResourceName returns its package:id/noteIcon form, and the twelve lookups after
        // it are never tried.
        String missingId = rootView.getResources().getResourceName(id);
        // The error is an unchecked NullPointerException, so callers of bind or inflate are not
        // forced by the compiler to handle it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
