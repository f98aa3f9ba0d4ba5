/*
 * Holds references to the views of the call-booking dialog: a card with a title and content area,
 * plus three call rows for driver, Igo and office. Each row has a layout and a phone icon; driver
 * and office also have a leading icon, and Igo and office have a text view. There is no inflate or
 * bind here, so the caller finds the views and passes them in. The constructor stores them as
 * given, and getRoot returns the FrameLayout.
 */
package app.shared.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;

public final class FragmentCallBookingDialogBinding implements ViewBinding {
    /**
     * Top of the dialog's view tree, handed out by getRoot.
     */
    public final FrameLayout rootView;

    public final IconicsTextView callDriverIcon;

    public final LinearLayout callDriverLayout;

    public final IconicsTextView callDriverPhoneIcon;

    public final LinearLayout callIgoLayout;

    public final IconicsTextView callIgoPhoneIcon;

    public final TextView callIgoTxt;

    public final IconicsTextView callOfficeIcon;

    public final LinearLayout callOfficeLayout;

    public final IconicsTextView callOfficePhoneIcon;

    public final TextView callOfficeTxt;

    public final LinearLayout content;

    public final CardView mainHolder;

    public final TextView titleTextView;

    /**
     * Arguments are stored without null checks, in this exact order. Many have the same type (five
     * IconicsTextView, three LinearLayout rows plus content), so swapping two still compiles and
     * silently binds the wrong view.
     */
    public FragmentCallBookingDialogBinding(FrameLayout rootView, IconicsTextView callDriverIcon,
                                            LinearLayout callDriverLayout, IconicsTextView callDriverPhoneIcon,
                                            LinearLayout callIgoLayout, IconicsTextView callIgoPhoneIcon,
                                            TextView callIgoTxt, IconicsTextView callOfficeIcon,
                                            LinearLayout callOfficeLayout, IconicsTextView callOfficePhoneIcon,
                                            TextView callOfficeTxt, LinearLayout content, CardView mainHolder,
                                            TextView titleTextView) {
        this.rootView = rootView;
        this.callDriverIcon = callDriverIcon;
        this.callDriverLayout = callDriverLayout;
        this.callDriverPhoneIcon = callDriverPhoneIcon;
        this.callIgoLayout = callIgoLayout;
        this.callIgoPhoneIcon = callIgoPhoneIcon;
        this.callIgoTxt = callIgoTxt;
        this.callOfficeIcon = callOfficeIcon;
        this.callOfficeLayout = callOfficeLayout;
        this.callOfficePhoneIcon = callOfficePhoneIcon;
        this.callOfficeTxt = callOfficeTxt;
        this.content = content;
        this.mainHolder = mainHolder;
        this.titleTextView = titleTextView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
