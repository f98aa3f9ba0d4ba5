/*
 * View holder for a card that wraps an edit text and a password visibility toggle. getRoot returns
 * rootView; the constructor stores the four references exactly as given.
 */
package app.eventbus.index.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class CardViewEditTextBinding implements ViewBinding {
    public final MaterialCardView rootView;

    /**
     * Held separately from rootView; both are passed in by the caller.
     */
    public final MaterialCardView card;

    public final EditText editText;

    public final IconicsTextView passwordVisibility;

    public CardViewEditTextBinding(MaterialCardView rootView, MaterialCardView card, EditText editText,
                                   IconicsTextView passwordVisibility) {
        this.rootView = rootView;
        this.card = card;
        this.editText = editText;
        this.passwordVisibility = passwordVisibility;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
