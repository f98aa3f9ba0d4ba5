/*
 * Uses a MaterialCardView as the root, alongside a second MaterialCardView, an EditText and an
 * Iconics text view, and getRoot returns rootCard. With no inflate or bind, the caller supplies
 * views already found. Because the first two parameters share a type, passing them swapped
 * compiles but reverses the root and the inner card.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class SearchFieldBinding3 implements ViewBinding {

    public final MaterialCardView rootCard;
    public final MaterialCardView secondCard;
    public final EditText inputEdit;
    public final IconicsTextView iconText;

    public SearchFieldBinding3(
            MaterialCardView rootCard,
            MaterialCardView secondCard,
            EditText inputEdit,
            IconicsTextView iconText) {
        this.rootCard = rootCard;
        this.secondCard = secondCard;
        this.inputEdit = inputEdit;
        this.iconText = iconText;
    }

    @Override
    public View getRoot() {
        return rootCard;
    }

}
