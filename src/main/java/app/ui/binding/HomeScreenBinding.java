/*
 * Inflates or binds the layout `current_location_screen`, whose root is a FrameLayout, and exposes
 * each required child as a public field. These include two address rows and two skeleton address
 * rows, each wrapped in its own binding type. `bind` walks a fixed sequence of ID lookups; a
 * failed lookup breaks out of the labeled block with `id` still set, and the code after the block
 * throws with that ID's resource name. Nested rows are found by their include IDs and then bound
 * inside their own subtrees, so their children do not collide with each other. Fields have no
 * nullness annotations, but `bind` fills each with a non-null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class HomeScreenBinding implements ViewBinding {
    /**
     * The inflated layout root. `getRoot` returns it typed as FrameLayout, a narrower return type
     * than the ViewBinding method declares, which Java allows for overrides.
     */
    public final FrameLayout rootView;

    /**
     * Nested binding for the include with ID `addDestination`. Its child views are reached through
     * this object, for example `addDestination.txtAddress`, not through fields of this class.
     */
    public final AddressItemBinding addDestination;

    /**
     * Same row type as `addDestination` but bound from the `addPickup` include. Both rows carry
     * the same child IDs without interfering, because each nested `bind` searches only its own
     * include.
     */
    public final AddressItemBinding addPickup;

    /**
     * One of five MaterialCardView fields (`firstCard` to `fifthCard`), each found by its own ID.
     * Only type and presence are checked when binding.
     */
    public final MaterialCardView firstCard;

    public final RelativeLayout header;

    public final CardView summaryCard;

    public final MaterialCardView secondCard;

    public final RelativeLayout sheet;

    public final FrameLayout overlay;

    public final FloatingButton fab;

    public final IconicsTextView arrowIcon;

    public final RecyclerView list;

    public final MaterialCardView thirdCard;

    public final RelativeLayout contentLayout;

    /**
     * A CoordinatorLayout nested somewhere under the FrameLayout root. It is a child found by ID
     * like the others, not the root of this binding.
     */
    public final CoordinatorLayout coordinator;

    public final TextView titleText;

    public final LinearLayout stopsList;

    /**
     * Found through `R.id.container`, an ID that AddressItemBinding also looks up for a
     * RelativeLayout inside each address row.
     */
    public final FrameLayout container;

    public final IconicsTextView backIcon;

    public final CardView infoCard;

    public final RelativeLayout body;

    public final TextView infoText;

    public final IconicsTextView infoIcon;

    public final TextView etaText;

    public final LottieAnimationView locationPin;

    public final RelativeLayout locationPinLayout;

    public final MaterialCardView fourthCard;

    public final TextView priceText;

    public final FrameLayout progressFrame;

    public final TextView subtitle;

    /**
     * A second FloatingButton, found by the separate ID `secondFab`. The custom FloatingButton
     * type is enforced only by the assignment cast in `bind`.
     */
    public final FloatingButton secondFab;

    public final IconicsTextView menuIcon;

    public final View divider;

    public final IconicsTextView closeIcon;

    public final TextView statusText;

    public final TextView hintText;

    public final RelativeLayout infoRow;

    public final RelativeLayout detailsLayout;

    public final MaterialCardView fifthCard;

    public final IconicsTextView emptyIcon;

    public final RelativeLayout footer;

    /**
     * Skeleton rows bound from the `bottomStop` and `topStop` includes. Like the address rows,
     * each is reached through its nested binding object.
     */
    public final SkeletonAddressBinding bottomStop;

    public final SkeletonAddressBinding topStop;

    public final LinearLayout whereContainer;

    public final IconicsTextView actionIcon;

    public final TextView footerText;

    public final LinearLayout bottomBar;

    public final IconicsTextView trailingIcon;

    /**
     * Arguments are matched by position, and many share a type: five MaterialCardViews, two
     * CardViews, two FloatingButtons and several TextViews, RelativeLayouts and IconicsTextViews.
     * A reordering here or in `bind`'s call compiles without error yet stores the wrong views. The
     * lookup order in `bind` follows this parameter list.
     */
    public HomeScreenBinding(FrameLayout rootView, AddressItemBinding addDestination,
                             AddressItemBinding addPickup, MaterialCardView firstCard, RelativeLayout header,
                             CardView summaryCard, MaterialCardView secondCard, RelativeLayout sheet,
                             FrameLayout overlay, FloatingButton fab, IconicsTextView arrowIcon,
                             RecyclerView list, MaterialCardView thirdCard, RelativeLayout contentLayout,
                             CoordinatorLayout coordinator, TextView titleText, LinearLayout stopsList,
                             FrameLayout container, IconicsTextView backIcon, CardView infoCard,
                             RelativeLayout body, TextView infoText, IconicsTextView infoIcon,
                             TextView etaText, LottieAnimationView locationPin,
                             RelativeLayout locationPinLayout, MaterialCardView fourthCard,
                             TextView priceText, FrameLayout progressFrame, TextView subtitle,
                             FloatingButton secondFab, IconicsTextView menuIcon, View divider,
                             IconicsTextView closeIcon, TextView statusText, TextView hintText,
                             RelativeLayout infoRow, RelativeLayout detailsLayout,
                             MaterialCardView fifthCard, IconicsTextView emptyIcon, RelativeLayout footer,
                             SkeletonAddressBinding bottomStop, SkeletonAddressBinding topStop,
                             LinearLayout whereContainer, IconicsTextView actionIcon, TextView footerText,
                             LinearLayout bottomBar, IconicsTextView trailingIcon) {
        this.rootView = rootView;
        this.addDestination = addDestination;
        this.addPickup = addPickup;
        this.firstCard = firstCard;
        this.header = header;
        this.summaryCard = summaryCard;
        this.secondCard = secondCard;
        this.sheet = sheet;
        this.overlay = overlay;
        this.fab = fab;
        this.arrowIcon = arrowIcon;
        this.list = list;
        this.thirdCard = thirdCard;
        this.contentLayout = contentLayout;
        this.coordinator = coordinator;
        this.titleText = titleText;
        this.stopsList = stopsList;
        this.container = container;
        this.backIcon = backIcon;
        this.infoCard = infoCard;
        this.body = body;
        this.infoText = infoText;
        this.infoIcon = infoIcon;
        this.etaText = etaText;
        this.locationPin = locationPin;
        this.locationPinLayout = locationPinLayout;
        this.fourthCard = fourthCard;
        this.priceText = priceText;
        this.progressFrame = progressFrame;
        this.subtitle = subtitle;
        this.secondFab = secondFab;
        this.menuIcon = menuIcon;
        this.divider = divider;
        this.closeIcon = closeIcon;
        this.statusText = statusText;
        this.hintText = hintText;
        this.infoRow = infoRow;
        this.detailsLayout = detailsLayout;
        this.fifthCard = fifthCard;
        this.emptyIcon = emptyIcon;
        this.footer = footer;
        this.bottomStop = bottomStop;
        this.topStop = topStop;
        this.whereContainer = whereContainer;
        this.actionIcon = actionIcon;
        this.footerText = footerText;
        this.bottomBar = bottomBar;
        this.trailingIcon = trailingIcon;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static HomeScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the inflater can use `parent` for layout parameters while returning
        // the layout root rather than `parent`. `addView` runs only when `attachToParent` is true,
        // which then requires a non-null `parent`.
        View root = inflater.inflate(R.layout.current_location_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // `bind` may throw NullPointerException or ClassCastException. If `attachToParent` was
        // true, the view has already been added to `parent` by that point.
        return bind(root);
    }

    public static HomeScreenBinding bind(View rootView) {
        // `id` is reassigned before each lookup, so after a `break` it identifies the view that
        // was absent.
        int id;
        missingId: {
            id = R.id.addDestination;
            // Each include is fetched first as a plain View, so a missing include is reported
            // under its own ID. Only once it exists is the row bound; an absent view inside the
            // row then surfaces as that row's own exception naming the inner ID, for example
            // id/txtAddress.
            View addDestinationView = rootView.findViewById(id);
            if (addDestinationView == null) {
                break missingId;
            }
            // AddressItemBinding.bind casts this include's root to RelativeLayout, so the included
            // layout must have a RelativeLayout root or a ClassCastException is thrown.
            AddressItemBinding addDestination = AddressItemBinding.bind(addDestinationView);

            id = R.id.addPickup;
            View addPickupView = rootView.findViewById(id);
            if (addPickupView == null) {
                break missingId;
            }
            AddressItemBinding addPickup = AddressItemBinding.bind(addPickupView);

            // From here on, each lookup uses the generic `findViewById`, whose result is cast to
            // the declared type on assignment. A view with the right ID but another class throws
            // ClassCastException rather than reaching the missing-view path.
            id = R.id.firstCard;
            MaterialCardView firstCard = rootView.findViewById(id);
            if (firstCard == null) {
                break missingId;
            }

            id = R.id.header;
            RelativeLayout header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.summaryCard;
            CardView summaryCard = rootView.findViewById(id);
            if (summaryCard == null) {
                break missingId;
            }

            id = R.id.secondCard;
            MaterialCardView secondCard = rootView.findViewById(id);
            if (secondCard == null) {
                break missingId;
            }

            id = R.id.sheet;
            RelativeLayout sheet = rootView.findViewById(id);
            if (sheet == null) {
                break missingId;
            }

            id = R.id.overlay;
            FrameLayout overlay = rootView.findViewById(id);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.fab;
            FloatingButton fab = rootView.findViewById(id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.arrowIcon;
            IconicsTextView arrowIcon = rootView.findViewById(id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            id = R.id.thirdCard;
            MaterialCardView thirdCard = rootView.findViewById(id);
            if (thirdCard == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            RelativeLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            // `findViewById` searches the whole tree, so this CoordinatorLayout can sit at any
            // depth below the root.
            id = R.id.coordinator;
            CoordinatorLayout coordinator = rootView.findViewById(id);
            if (coordinator == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.stopsList;
            LinearLayout stopsList = rootView.findViewById(id);
            if (stopsList == null) {
                break missingId;
            }

            // `findViewById` returns the first view with this ID met while walking the tree: the
            // root itself, then its children in order, descending into each. Because both address
            // rows also contain a view with this ID, the FrameLayout meant here must be met before
            // either row's RelativeLayout; otherwise the assignment cast throws
            // ClassCastException.
            id = R.id.container;
            FrameLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.backIcon;
            IconicsTextView backIcon = rootView.findViewById(id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.infoCard;
            CardView infoCard = rootView.findViewById(id);
            if (infoCard == null) {
                break missingId;
            }

            id = R.id.body;
            RelativeLayout body = rootView.findViewById(id);
            if (body == null) {
                break missingId;
            }

            id = R.id.infoText;
            TextView infoText = rootView.findViewById(id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.infoIcon;
            IconicsTextView infoIcon = rootView.findViewById(id);
            if (infoIcon == null) {
                break missingId;
            }

            id = R.id.etaText;
            TextView etaText = rootView.findViewById(id);
            if (etaText == null) {
                break missingId;
            }

            // The animation view is only located and type-checked here; nothing in this binding
            // starts or configures it.
            id = R.id.locationPin;
            LottieAnimationView locationPin = rootView.findViewById(id);
            if (locationPin == null) {
                break missingId;
            }

            id = R.id.locationPinLayout;
            RelativeLayout locationPinLayout = rootView.findViewById(id);
            if (locationPinLayout == null) {
                break missingId;
            }

            id = R.id.fourthCard;
            MaterialCardView fourthCard = rootView.findViewById(id);
            if (fourthCard == null) {
                break missingId;
            }

            id = R.id.priceText;
            TextView priceText = rootView.findViewById(id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.progressFrame;
            FrameLayout progressFrame = rootView.findViewById(id);
            if (progressFrame == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.secondFab;
            FloatingButton secondFab = rootView.findViewById(id);
            if (secondFab == null) {
                break missingId;
            }

            id = R.id.menuIcon;
            IconicsTextView menuIcon = rootView.findViewById(id);
            if (menuIcon == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.closeIcon;
            IconicsTextView closeIcon = rootView.findViewById(id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.hintText;
            TextView hintText = rootView.findViewById(id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.infoRow;
            RelativeLayout infoRow = rootView.findViewById(id);
            if (infoRow == null) {
                break missingId;
            }

            id = R.id.detailsLayout;
            RelativeLayout detailsLayout = rootView.findViewById(id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = R.id.fifthCard;
            MaterialCardView fifthCard = rootView.findViewById(id);
            if (fifthCard == null) {
                break missingId;
            }

            id = R.id.emptyIcon;
            IconicsTextView emptyIcon = rootView.findViewById(id);
            if (emptyIcon == null) {
                break missingId;
            }

            id = R.id.footer;
            RelativeLayout footer = rootView.findViewById(id);
            if (footer == null) {
                break missingId;
            }

            // The skeleton includes are handled like the address rows: the include root is checked
            // here, then the nested `bind` looks up the row's own children.
            id = R.id.bottomStop;
            View bottomStopView = rootView.findViewById(id);
            if (bottomStopView == null) {
                break missingId;
            }
            // SkeletonAddressBinding.bind casts this include's root to LinearLayout after finding
            // its children, so the included layout must have a LinearLayout root.
            SkeletonAddressBinding bottomStop = SkeletonAddressBinding.bind(bottomStopView);

            id = R.id.topStop;
            View topStopView = rootView.findViewById(id);
            if (topStopView == null) {
                break missingId;
            }
            // `topStop` is bound after `bottomStop`, so if both includes are broken, the error
            // reported comes from `bottomStop`.
            SkeletonAddressBinding topStop = SkeletonAddressBinding.bind(topStopView);

            id = R.id.whereContainer;
            LinearLayout whereContainer = rootView.findViewById(id);
            if (whereContainer == null) {
                break missingId;
            }

            id = R.id.actionIcon;
            IconicsTextView actionIcon = rootView.findViewById(id);
            if (actionIcon == null) {
                break missingId;
            }

            id = R.id.footerText;
            TextView footerText = rootView.findViewById(id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.bottomBar;
            LinearLayout bottomBar = rootView.findViewById(id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.trailingIcon;
            IconicsTextView trailingIcon = rootView.findViewById(id);
            if (trailingIcon == null) {
                break missingId;
            }

            // Reached only when every lookup above succeeded. The arguments are listed in
            // constructor order, and the root cast requires the layout root to be a FrameLayout.
            return new HomeScreenBinding((FrameLayout) rootView, addDestination, addPickup, firstCard,
                    header, summaryCard, secondCard, sheet, overlay, fab, arrowIcon, list, thirdCard,
                    contentLayout, coordinator, titleText, stopsList, container, backIcon, infoCard, body,
                    infoText, infoIcon, etaText, locationPin, locationPinLayout, fourthCard, priceText,
                    progressFrame, subtitle, secondFab, menuIcon, divider, closeIcon, statusText, hintText,
                    infoRow, detailsLayout, fifthCard, emptyIcon, footer, bottomStop, topStop,
                    whereContainer, actionIcon, footerText, bottomBar, trailingIcon);
        }
        // `getResourceName` expands the integer ID to package:type/entry. For example, a layout
        // lacking `etaText` produces a message ending in id/etaText. The exception type is
        // NullPointerException even though no null reference is dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
