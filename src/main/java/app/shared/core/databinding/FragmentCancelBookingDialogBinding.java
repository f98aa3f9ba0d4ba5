/*
 * Holds the views of the cancel-booking dialog: a card with a warning icon, a refund text, a
 * lose-position text, and cancel and confirm buttons, which are plain TextViews. The caller builds
 * it by passing each view. getRoot returns the FrameLayout root.
 */
package app.shared.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;

public final class FragmentCancelBookingDialogBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final TextView cancelButton;

    public final TextView confirmButton;

    public final TextView losePosition;

    public final CardView mainHolder;

    public final TextView refundTextView;

    public final IconicsTextView warningIcon;

    /**
     * Stores each reference as given, without checks; four TextView parameters in a row means
     * swapped arguments compile unnoticed.
     */
    public FragmentCancelBookingDialogBinding(FrameLayout rootView, TextView cancelButton,
                                              TextView confirmButton, TextView losePosition,
                                              CardView mainHolder, TextView refundTextView,
                                              IconicsTextView warningIcon) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.losePosition = losePosition;
        this.mainHolder = mainHolder;
        this.refundTextView = refundTextView;
        this.warningIcon = warningIcon;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
