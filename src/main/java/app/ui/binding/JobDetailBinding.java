/*
 * Inflates and binds a RelativeLayout screen with thirty-eight required children, ten of which are
 * included layouts wrapped in their own bindings. inflate creates the layout, optionally attaches
 * it and then calls bind. bind checks each ID in a fixed order inside a labeled block. Plain views
 * are kept as found, while the six IconTextRowBinding2 rows and four AddressItemBinding boxes are
 * located as View and passed to those classes' bind right away. A null lookup breaks to code that
 * names the failed ID and throws, so a returned binding has every plain view field non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import pl.droidsonroids.gif.GifImageView;

/**
 * Fields of type IconTextRowBinding2 or AddressItemBinding are bindings, not views; their widgets
 * are reached through that binding's own fields.
 */
public final class JobDetailBinding implements ViewBinding {
    /**
     * This is the view given to bind, cast to RelativeLayout; when the binding comes through
     * inflate, it is the root of booking_confirmation_screen.
     */
    public final RelativeLayout rootView;

    public final LinearLayout asapDetail;

    public final TextView asapDetailText;

    public final MaterialCardView bookingConfirmationCard;

    public final FrameLayout bookingConfirmationGradientBackground;

    /**
     * bookingDivider is a plain View, so any widget type with this ID satisfies the lookup.
     */
    public final View bookingDivider;

    public final TextView bookingRef;

    public final TextView bookingRefValue;

    public final Button calendarLink;

    public final MaterialCardView callTaxiBtn;

    public final IconicsTextView callTaxiIcon;

    public final MaterialCardView cancel;

    public final FrameLayout cancelContainer;

    public final IconicsTextView cancelIcon;

    /**
     * Built from the included row's root view by IconTextRowBinding2.bind inside this class's
     * bind.
     */
    public final IconTextRowBinding2 carDetail;

    public final TextView confirmAsapDescription;

    /**
     * findViewById also matches rootView itself, so if the root carried this ID the field would be
     * the same object as rootView.
     */
    public final RelativeLayout confirmPickupScreen;

    public final IconTextRowBinding2 costDetail;

    public final IconTextRowBinding2 dateDetail;

    /**
     * destinationBox, pickupBox, via1Box and via2Box are all AddressItemBinding, so their order in
     * bind's constructor call matters: swapping two still compiles.
     */
    public final AddressItemBinding destinationBox;

    public final MaterialCardView instructionsCard;

    public final TextView instructionsDescription;

    public final TextView instructionsLabel;

    public final LinearLayout layoutVendor;

    public final MaterialCardView newBookingBtn;

    public final IconicsTextView newBookingIcon;

    public final IconTextRowBinding2 paymentDetail;

    public final AddressItemBinding pickupBox;

    public final IconTextRowBinding2 promoDetail;

    public final TextView readyButton;

    public final ScrollView scrollView;

    public final MaterialCardView statusCard;

    /**
     * successAnimation is a GifImageView, so animation playback goes through that class's API
     * rather than a plain ImageView.
     */
    public final GifImageView successAnimation;

    public final IconTextRowBinding2 timeDetail;

    public final TextView txtConfirmTitleText;

    public final TextView txtPoweredBy;

    public final TextView txtVendor;

    public final AddressItemBinding via1Box;

    public final AddressItemBinding via2Box;

    /**
     * Arguments are stored by position. bind's call lists all thirty-eight after the root in this
     * exact order, and because many neighbours share a type, a misordered change compiles but
     * wires the wrong view into a field.
     */
    public JobDetailBinding(RelativeLayout rootView, LinearLayout asapDetail, TextView asapDetailText,
                            MaterialCardView bookingConfirmationCard,
                            FrameLayout bookingConfirmationGradientBackground, View bookingDivider,
                            TextView bookingRef, TextView bookingRefValue, Button calendarLink,
                            MaterialCardView callTaxiBtn, IconicsTextView callTaxiIcon,
                            MaterialCardView cancel, FrameLayout cancelContainer, IconicsTextView cancelIcon,
                            IconTextRowBinding2 carDetail, TextView confirmAsapDescription,
                            RelativeLayout confirmPickupScreen, IconTextRowBinding2 costDetail,
                            IconTextRowBinding2 dateDetail, AddressItemBinding destinationBox,
                            MaterialCardView instructionsCard, TextView instructionsDescription,
                            TextView instructionsLabel, LinearLayout layoutVendor,
                            MaterialCardView newBookingBtn, IconicsTextView newBookingIcon,
                            IconTextRowBinding2 paymentDetail, AddressItemBinding pickupBox,
                            IconTextRowBinding2 promoDetail, TextView readyButton, ScrollView scrollView,
                            MaterialCardView statusCard, GifImageView successAnimation,
                            IconTextRowBinding2 timeDetail, TextView txtConfirmTitleText,
                            TextView txtPoweredBy, TextView txtVendor, AddressItemBinding via1Box,
                            AddressItemBinding via2Box) {
        this.rootView = rootView;
        this.asapDetail = asapDetail;
        this.asapDetailText = asapDetailText;
        this.bookingConfirmationCard = bookingConfirmationCard;
        this.bookingConfirmationGradientBackground = bookingConfirmationGradientBackground;
        this.bookingDivider = bookingDivider;
        this.bookingRef = bookingRef;
        this.bookingRefValue = bookingRefValue;
        this.calendarLink = calendarLink;
        this.callTaxiBtn = callTaxiBtn;
        this.callTaxiIcon = callTaxiIcon;
        this.cancel = cancel;
        this.cancelContainer = cancelContainer;
        this.cancelIcon = cancelIcon;
        this.carDetail = carDetail;
        this.confirmAsapDescription = confirmAsapDescription;
        this.confirmPickupScreen = confirmPickupScreen;
        this.costDetail = costDetail;
        this.dateDetail = dateDetail;
        this.destinationBox = destinationBox;
        this.instructionsCard = instructionsCard;
        this.instructionsDescription = instructionsDescription;
        this.instructionsLabel = instructionsLabel;
        this.layoutVendor = layoutVendor;
        this.newBookingBtn = newBookingBtn;
        this.newBookingIcon = newBookingIcon;
        this.paymentDetail = paymentDetail;
        this.pickupBox = pickupBox;
        this.promoDetail = promoDetail;
        this.readyButton = readyButton;
        this.scrollView = scrollView;
        this.statusCard = statusCard;
        this.successAnimation = successAnimation;
        this.timeDetail = timeDetail;
        this.txtConfirmTitleText = txtConfirmTitleText;
        this.txtPoweredBy = txtPoweredBy;
        this.txtVendor = txtVendor;
        this.via1Box = via1Box;
        this.via2Box = via2Box;
    }

    /**
     * Returns the root typed as RelativeLayout, which is narrower than the View that ViewBinding
     * declares.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: parent must be non-null when attachToParent is true; when attachToParent is
     * false, this code accepts a null parent.
     */
    public static JobDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root; a non-null parent
        // still supplies matching layout params, and the attaching is done by hand below.
        View root = inflater.inflate(R.layout.booking_confirmation_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is added before bind runs, so if bind throws, the view stays attached to
        // parent.
        return bind(root);
    }

    /**
     * Precondition: rootView must be a RelativeLayout; that cast runs in the final return, only
     * after every lookup has passed.
     */
    public static JobDetailBinding bind(View rootView) {
        // id is overwritten right before each lookup, so whenever a break fires it still holds the
        // ID that came back null.
        int id;
        // The labeled block gives all lookups one exit: a break skips the return and lands on the
        // throw below, which avoids thirty-eight levels of nested ifs.
        missingId: {
            id = R.id.asapDetail;
            // The generic findViewById casts to LinearLayout at this assignment, so a view of
            // another type with this ID throws ClassCastException instead of failing the null
            // check.
            LinearLayout asapDetail = rootView.findViewById(id);
            if (asapDetail == null) {
                break missingId;
            }

            id = R.id.asapDetailText;
            TextView asapDetailText = rootView.findViewById(id);
            if (asapDetailText == null) {
                break missingId;
            }

            id = R.id.bookingConfirmationCard;
            MaterialCardView bookingConfirmationCard = rootView.findViewById(id);
            if (bookingConfirmationCard == null) {
                break missingId;
            }

            id = R.id.bookingConfirmationGradientBackground;
            FrameLayout bookingConfirmationGradientBackground = rootView.findViewById(id);
            if (bookingConfirmationGradientBackground == null) {
                break missingId;
            }

            id = R.id.bookingDivider;
            View bookingDivider = rootView.findViewById(id);
            if (bookingDivider == null) {
                break missingId;
            }

            id = R.id.bookingRef;
            TextView bookingRef = rootView.findViewById(id);
            if (bookingRef == null) {
                break missingId;
            }

            id = R.id.bookingRefValue;
            TextView bookingRefValue = rootView.findViewById(id);
            if (bookingRefValue == null) {
                break missingId;
            }

            id = R.id.calendarLink;
            Button calendarLink = rootView.findViewById(id);
            if (calendarLink == null) {
                break missingId;
            }

            id = R.id.callTaxiBtn;
            MaterialCardView callTaxiBtn = rootView.findViewById(id);
            if (callTaxiBtn == null) {
                break missingId;
            }

            id = R.id.callTaxiIcon;
            IconicsTextView callTaxiIcon = rootView.findViewById(id);
            if (callTaxiIcon == null) {
                break missingId;
            }

            id = R.id.cancel;
            MaterialCardView cancel = rootView.findViewById(id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.cancelContainer;
            FrameLayout cancelContainer = rootView.findViewById(id);
            if (cancelContainer == null) {
                break missingId;
            }

            id = R.id.cancelIcon;
            IconicsTextView cancelIcon = rootView.findViewById(id);
            if (cancelIcon == null) {
                break missingId;
            }

            id = R.id.carDetail;
            // Included layouts are fetched as plain View because only their root is needed here;
            // the typed views inside them are resolved by the nested bind.
            View carDetailView = rootView.findViewById(id);
            if (carDetailView == null) {
                break missingId;
            }
            // The nested bind runs immediately, so its checks happen before later lookups such as
            // confirmAsapDescription.
            IconTextRowBinding2 carDetail = IconTextRowBinding2.bind(carDetailView);

            id = R.id.confirmAsapDescription;
            TextView confirmAsapDescription = rootView.findViewById(id);
            if (confirmAsapDescription == null) {
                break missingId;
            }

            id = R.id.confirmPickupScreen;
            RelativeLayout confirmPickupScreen = rootView.findViewById(id);
            if (confirmPickupScreen == null) {
                break missingId;
            }

            // costDetail, dateDetail, paymentDetail, promoDetail and timeDetail follow the same
            // include pattern as carDetail: a null check on the include root, then
            // IconTextRowBinding2.bind.
            id = R.id.costDetail;
            View costDetailView = rootView.findViewById(id);
            if (costDetailView == null) {
                break missingId;
            }
            IconTextRowBinding2 costDetail = IconTextRowBinding2.bind(costDetailView);

            id = R.id.dateDetail;
            View dateDetailView = rootView.findViewById(id);
            if (dateDetailView == null) {
                break missingId;
            }
            IconTextRowBinding2 dateDetail = IconTextRowBinding2.bind(dateDetailView);

            id = R.id.destinationBox;
            View destinationBoxView = rootView.findViewById(id);
            if (destinationBoxView == null) {
                break missingId;
            }
            // The address boxes use the same pattern: a null check on the include root, then
            // AddressItemBinding.bind on it.
            AddressItemBinding destinationBox = AddressItemBinding.bind(destinationBoxView);

            id = R.id.instructionsCard;
            MaterialCardView instructionsCard = rootView.findViewById(id);
            if (instructionsCard == null) {
                break missingId;
            }

            id = R.id.instructionsDescription;
            TextView instructionsDescription = rootView.findViewById(id);
            if (instructionsDescription == null) {
                break missingId;
            }

            id = R.id.instructionsLabel;
            TextView instructionsLabel = rootView.findViewById(id);
            if (instructionsLabel == null) {
                break missingId;
            }

            id = R.id.layoutVendor;
            LinearLayout layoutVendor = rootView.findViewById(id);
            if (layoutVendor == null) {
                break missingId;
            }

            id = R.id.newBookingBtn;
            MaterialCardView newBookingBtn = rootView.findViewById(id);
            if (newBookingBtn == null) {
                break missingId;
            }

            id = R.id.newBookingIcon;
            IconicsTextView newBookingIcon = rootView.findViewById(id);
            if (newBookingIcon == null) {
                break missingId;
            }

            id = R.id.paymentDetail;
            View paymentDetailView = rootView.findViewById(id);
            if (paymentDetailView == null) {
                break missingId;
            }
            IconTextRowBinding2 paymentDetail = IconTextRowBinding2.bind(paymentDetailView);

            id = R.id.pickupBox;
            View pickupBoxView = rootView.findViewById(id);
            if (pickupBoxView == null) {
                break missingId;
            }
            AddressItemBinding pickupBox = AddressItemBinding.bind(pickupBoxView);

            id = R.id.promoDetail;
            View promoDetailView = rootView.findViewById(id);
            if (promoDetailView == null) {
                break missingId;
            }
            IconTextRowBinding2 promoDetail = IconTextRowBinding2.bind(promoDetailView);

            id = R.id.readyButton;
            TextView readyButton = rootView.findViewById(id);
            if (readyButton == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.statusCard;
            MaterialCardView statusCard = rootView.findViewById(id);
            if (statusCard == null) {
                break missingId;
            }

            id = R.id.successAnimation;
            GifImageView successAnimation = rootView.findViewById(id);
            if (successAnimation == null) {
                break missingId;
            }

            id = R.id.timeDetail;
            View timeDetailView = rootView.findViewById(id);
            if (timeDetailView == null) {
                break missingId;
            }
            IconTextRowBinding2 timeDetail = IconTextRowBinding2.bind(timeDetailView);

            id = R.id.txtConfirmTitleText;
            TextView txtConfirmTitleText = rootView.findViewById(id);
            if (txtConfirmTitleText == null) {
                break missingId;
            }

            id = R.id.txtPoweredBy;
            TextView txtPoweredBy = rootView.findViewById(id);
            if (txtPoweredBy == null) {
                break missingId;
            }

            id = R.id.txtVendor;
            TextView txtVendor = rootView.findViewById(id);
            if (txtVendor == null) {
                break missingId;
            }

            // via1Box and via2Box are both required, so a layout that contains via1Box but not
            // via2Box fails at the next check.
            id = R.id.via1Box;
            View via1BoxView = rootView.findViewById(id);
            if (via1BoxView == null) {
                break missingId;
            }
            AddressItemBinding via1Box = AddressItemBinding.bind(via1BoxView);

            id = R.id.via2Box;
            View via2BoxView = rootView.findViewById(id);
            if (via2BoxView == null) {
                break missingId;
            }
            AddressItemBinding via2Box = AddressItemBinding.bind(via2BoxView);

            // Reached only when all thirty-eight lookups succeeded; the argument order here must
            // match the constructor's.
            return new JobDetailBinding((RelativeLayout) rootView, asapDetail, asapDetailText,
                    bookingConfirmationCard, bookingConfirmationGradientBackground, bookingDivider,
                    bookingRef, bookingRefValue, calendarLink, callTaxiBtn, callTaxiIcon, cancel,
                    cancelContainer, cancelIcon, carDetail, confirmAsapDescription, confirmPickupScreen,
                    costDetail, dateDetail, destinationBox, instructionsCard, instructionsDescription,
                    instructionsLabel, layoutVendor, newBookingBtn, newBookingIcon, paymentDetail, pickupBox,
                    promoDetail, readyButton, scrollView, statusCard, successAnimation, timeDetail,
                    txtConfirmTitleText, txtPoweredBy, txtVendor, via1Box, via2Box);
        }
        // Example: if cancelIcon is absent, the lookups up to cancelContainer pass and id stays
        // R.id.cancelIcon. getResourceName then yields its full package:type/entry name for the
        // message, ending in id/cancelIcon.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException carrying that message is the only failure this method raises
        // itself, and no partial binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
