/*
 * Binds a ConstraintLayout card with three Placeholder views, a balance card, an apply card with
 * its own text, and caption, description, title, value and star views. bind looks up the eleven
 * IDs in a fixed order and breaks out of a labeled block on the first null. Otherwise it passes
 * the views to the constructor in that same order. The fall-through path converts the failed ID to
 * its resource name and throws. getRoot exposes the root as a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class ProfileCardBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final Placeholder textOnly;

    public final Placeholder iconPlaceholder;

    public final Placeholder rowPlaceholder;

    public final TextView validBalanceCaption;

    public final MaterialCardView validBalanceApply;

    public final TextView validBalanceApplyText;

    public final CardView validBalanceCard;

    public final TextView validBalanceDescription;

    public final ImageView validBalanceStars;

    public final TextView validBalanceTitle;

    public final TextView validBalanceValue;

    /**
     * Arguments are stored by position, and bind's call lists them in the same order, so adding a
     * view means updating the field, the parameter, the assignment and that call together.
     */
    public ProfileCardBinding(ConstraintLayout rootView, Placeholder textOnly, Placeholder iconPlaceholder,
                              Placeholder rowPlaceholder, TextView validBalanceCaption,
                              MaterialCardView validBalanceApply, TextView validBalanceApplyText,
                              CardView validBalanceCard, TextView validBalanceDescription,
                              ImageView validBalanceStars, TextView validBalanceTitle,
                              TextView validBalanceValue) {
        this.rootView = rootView;
        this.textOnly = textOnly;
        this.iconPlaceholder = iconPlaceholder;
        this.rowPlaceholder = rowPlaceholder;
        this.validBalanceCaption = validBalanceCaption;
        this.validBalanceApply = validBalanceApply;
        this.validBalanceApplyText = validBalanceApplyText;
        this.validBalanceCard = validBalanceCard;
        this.validBalanceDescription = validBalanceDescription;
        this.validBalanceStars = validBalanceStars;
        this.validBalanceTitle = validBalanceTitle;
        this.validBalanceValue = validBalanceValue;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a ConstraintLayout. The cast comes after every lookup, so a
     * root of the wrong type with all IDs present throws ClassCastException instead.
     */
    public static ProfileCardBinding bind(View rootView) {
        // id records the ID of the most recent lookup, which is the one reported after a break.
        int id;
        // The labeled block gives all eleven checks a single exit: a break skips the return and
        // reaches the throw.
        missingId: {
            id = R.id.textOnly;
            Placeholder textOnly = rootView.findViewById(id);
            if (textOnly == null) {
                break missingId;
            }

            id = R.id.iconPlaceholder;
            Placeholder iconPlaceholder = rootView.findViewById(id);
            if (iconPlaceholder == null) {
                break missingId;
            }

            id = R.id.rowPlaceholder;
            Placeholder rowPlaceholder = rootView.findViewById(id);
            if (rowPlaceholder == null) {
                break missingId;
            }

            id = R.id.validBalanceCaption;
            TextView validBalanceCaption = rootView.findViewById(id);
            if (validBalanceCaption == null) {
                break missingId;
            }

            // validBalanceApply is a MaterialCardView, while its label is a separate TextView
            // looked up next, so both IDs are required.
            id = R.id.validBalanceApply;
            MaterialCardView validBalanceApply = rootView.findViewById(id);
            if (validBalanceApply == null) {
                break missingId;
            }

            id = R.id.validBalanceApplyText;
            TextView validBalanceApplyText = rootView.findViewById(id);
            if (validBalanceApplyText == null) {
                break missingId;
            }

            id = R.id.validBalanceCard;
            CardView validBalanceCard = rootView.findViewById(id);
            if (validBalanceCard == null) {
                break missingId;
            }

            id = R.id.validBalanceDescription;
            TextView validBalanceDescription = rootView.findViewById(id);
            if (validBalanceDescription == null) {
                break missingId;
            }

            id = R.id.validBalanceStars;
            ImageView validBalanceStars = rootView.findViewById(id);
            if (validBalanceStars == null) {
                break missingId;
            }

            id = R.id.validBalanceTitle;
            TextView validBalanceTitle = rootView.findViewById(id);
            if (validBalanceTitle == null) {
                break missingId;
            }

            id = R.id.validBalanceValue;
            TextView validBalanceValue = rootView.findViewById(id);
            if (validBalanceValue == null) {
                break missingId;
            }

            return new ProfileCardBinding((ConstraintLayout) rootView, textOnly, iconPlaceholder,
                    rowPlaceholder, validBalanceCaption, validBalanceApply, validBalanceApplyText,
                    validBalanceCard, validBalanceDescription, validBalanceStars, validBalanceTitle,
                    validBalanceValue);
        }
        // Example: a layout lacking validBalanceValue passes the first ten checks and leaves id at
        // R.id.validBalanceValue, so the message ends with id/validBalanceValue.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException carries the message, and no partial binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
