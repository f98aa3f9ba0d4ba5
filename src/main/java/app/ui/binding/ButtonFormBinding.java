/*
 * Keeps a RelativeLayout root together with three Buttons, two CardViewEditText inputs and a
 * MaterialCardView. It offers no inflate or bind, so instances come only from the constructor,
 * with views the caller has already looked up; getRoot returns the stored root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class ButtonFormBinding implements ViewBinding {

    public final RelativeLayout rootView;
    public final Button firstButton;
    public final Button secondButton;
    public final CardViewEditText firstEdit;
    public final MaterialCardView inputCard;
    public final CardViewEditText secondEdit;
    public final Button thirdButton;

    /**
     * The Button parameters are not adjacent, and neither are the two CardViewEditText ones, so
     * match each argument to its slot by name; a swap between same-typed slots compiles silently.
     */
    public ButtonFormBinding(
            RelativeLayout rootView,
            TextView titleText,
            Button firstButton,
            Button secondButton,
            CardViewEditText firstEdit,
            MaterialCardView inputCard,
            CardViewEditText secondEdit,
            TextView bottomText,
            Button thirdButton,
            LinearLayout buttonLayout) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstEdit = firstEdit;
        this.inputCard = inputCard;
        this.secondEdit = secondEdit;
        this.thirdButton = thirdButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
