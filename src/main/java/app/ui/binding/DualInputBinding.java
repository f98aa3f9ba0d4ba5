/*
 * Holds a RelativeLayout root, two CardViewEditText inputs and a MaterialCardView. With no inflate
 * or bind of its own, it is created only through the constructor from views found elsewhere, and
 * getRoot returns the root. Its fields match DualEntryBinding's, but nothing in the code ties the
 * two classes together.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class DualInputBinding implements ViewBinding {

    public final RelativeLayout rootView;
    public final CardViewEditText firstEdit;
    public final MaterialCardView inputCard;
    public final CardViewEditText secondEdit;

    public DualInputBinding(
            RelativeLayout rootView,
            CardViewEditText firstEdit,
            MaterialCardView inputCard,
            CardViewEditText secondEdit,
            TextView labelText) {
        this.rootView = rootView;
        this.firstEdit = firstEdit;
        this.inputCard = inputCard;
        this.secondEdit = secondEdit;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
