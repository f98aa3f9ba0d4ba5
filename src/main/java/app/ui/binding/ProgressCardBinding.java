/*
 * Binds an already inflated layout whose root is a RelativeLayout. It finds eleven required
 * children (two material cards, a shadow view, an animation view, a list, two frames, two
 * RelativeLayouts and two text views) and stores them in public fields. `bind` takes them in a
 * fixed order, stops at the first absent ID and throws with that ID's resource name. Only after
 * all are found is the root cast and the binding built. The class offers no `inflate`, so callers
 * inflate the layout themselves and pass its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class ProgressCardBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final MaterialCardView bottomSheetBackground;

    public final View bottomSheetShadow;

    public final MaterialCardView confirm;

    public final LottieAnimationView currentLocationGraphic;

    public final RecyclerView listMeetingPoints;

    public final FrameLayout locationMap;

    public final FrameLayout mapOverlay;

    public final RelativeLayout meetingFooter;

    public final RelativeLayout pickupLocation;

    public final TextView txtMeetingInstructions;

    public final TextView txtPopularName;

    /**
     * Parameters follow `bind`'s lookup order. Several pairs share a type (two MaterialCardViews,
     * two FrameLayouts, two RelativeLayouts, two TextViews), so a swapped argument would compile
     * and store the wrong view.
     */
    public ProgressCardBinding(RelativeLayout rootView, MaterialCardView bottomSheetBackground,
                               View bottomSheetShadow, MaterialCardView confirm,
                               LottieAnimationView currentLocationGraphic, RecyclerView listMeetingPoints,
                               FrameLayout locationMap, FrameLayout mapOverlay, RelativeLayout meetingFooter,
                               RelativeLayout pickupLocation, TextView txtMeetingInstructions,
                               TextView txtPopularName) {
        this.rootView = rootView;
        this.bottomSheetBackground = bottomSheetBackground;
        this.bottomSheetShadow = bottomSheetShadow;
        this.confirm = confirm;
        this.currentLocationGraphic = currentLocationGraphic;
        this.listMeetingPoints = listMeetingPoints;
        this.locationMap = locationMap;
        this.mapOverlay = mapOverlay;
        this.meetingFooter = meetingFooter;
        this.pickupLocation = pickupLocation;
        this.txtMeetingInstructions = txtMeetingInstructions;
        this.txtPopularName = txtPopularName;
    }

    /**
     * Narrows the ViewBinding return type to RelativeLayout, which Java allows for an override, so
     * callers get the concrete type without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ProgressCardBinding bind(View rootView) {
        // `id` is set before every lookup, so when a `break` exits the block it still names the
        // view that was not found.
        int id;
        missingId: {
            id = R.id.bottomSheetBackground;
            // The generic `findViewById` result is cast on assignment. A view with this ID but
            // another class throws ClassCastException instead of the missing-view error.
            MaterialCardView bottomSheetBackground = rootView.findViewById(id);
            if (bottomSheetBackground == null) {
                break missingId;
            }

            id = R.id.bottomSheetShadow;
            View bottomSheetShadow = rootView.findViewById(id);
            if (bottomSheetShadow == null) {
                break missingId;
            }

            id = R.id.confirm;
            MaterialCardView confirm = rootView.findViewById(id);
            if (confirm == null) {
                break missingId;
            }

            id = R.id.currentLocationGraphic;
            LottieAnimationView currentLocationGraphic = rootView.findViewById(id);
            if (currentLocationGraphic == null) {
                break missingId;
            }

            id = R.id.listMeetingPoints;
            // The RecyclerView is only located here. Adapters and layout managers are not set by
            // this binding, so the caller must attach them.
            RecyclerView listMeetingPoints = rootView.findViewById(id);
            if (listMeetingPoints == null) {
                break missingId;
            }

            id = R.id.locationMap;
            FrameLayout locationMap = rootView.findViewById(id);
            if (locationMap == null) {
                break missingId;
            }

            id = R.id.mapOverlay;
            FrameLayout mapOverlay = rootView.findViewById(id);
            if (mapOverlay == null) {
                break missingId;
            }

            id = R.id.meetingFooter;
            RelativeLayout meetingFooter = rootView.findViewById(id);
            if (meetingFooter == null) {
                break missingId;
            }

            id = R.id.pickupLocation;
            RelativeLayout pickupLocation = rootView.findViewById(id);
            if (pickupLocation == null) {
                break missingId;
            }

            id = R.id.txtMeetingInstructions;
            TextView txtMeetingInstructions = rootView.findViewById(id);
            if (txtMeetingInstructions == null) {
                break missingId;
            }

            id = R.id.txtPopularName;
            TextView txtPopularName = rootView.findViewById(id);
            if (txtPopularName == null) {
                break missingId;
            }

            // Reached only after all eleven lookups succeed. The root cast throws
            // ClassCastException if the layout root is not a RelativeLayout.
            return new ProgressCardBinding((RelativeLayout) rootView, bottomSheetBackground,
                    bottomSheetShadow, confirm, currentLocationGraphic, listMeetingPoints, locationMap,
                    mapOverlay, meetingFooter, pickupLocation, txtMeetingInstructions, txtPopularName);
        }
        // For example, a layout lacking `confirm` throws a NullPointerException whose message ends
        // in id/confirm.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
