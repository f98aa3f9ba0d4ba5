/*
 * Binds a ConstraintLayout card: bind looks up ten required child IDs in a fixed order, and only
 * when every lookup returns a view does it build the binding. The binding's final fields then give
 * direct access to the caption, card, text, star image and three Placeholder views. A failed
 * lookup jumps out of a labeled block to code that turns the last tried ID into its resource name
 * and throws. getRoot returns the ConstraintLayout itself, so callers need no cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class ConstraintCardBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView invalidBalanceCaption;

    public final CardView invalidBalanceCard;

    public final TextView invalidBalanceDescription;

    public final TextView invalidBalanceMessage;

    public final ImageView invalidBalanceStars;

    public final TextView invalidBalanceTitle;

    public final TextView invalidBalanceValue;

    public final Placeholder leftPlaceholder;

    public final Placeholder rowPlaceholder;

    public final Placeholder topPlaceholder;

    /**
     * The constructor does no checks; it expects the views in the same order in which bind passes
     * them.
     */
    public ConstraintCardBinding(ConstraintLayout rootView, TextView invalidBalanceCaption,
                                 CardView invalidBalanceCard, TextView invalidBalanceDescription,
                                 TextView invalidBalanceMessage, ImageView invalidBalanceStars,
                                 TextView invalidBalanceTitle, TextView invalidBalanceValue,
                                 Placeholder leftPlaceholder, Placeholder rowPlaceholder,
                                 Placeholder topPlaceholder) {
        this.rootView = rootView;
        this.invalidBalanceCaption = invalidBalanceCaption;
        this.invalidBalanceCard = invalidBalanceCard;
        this.invalidBalanceDescription = invalidBalanceDescription;
        this.invalidBalanceMessage = invalidBalanceMessage;
        this.invalidBalanceStars = invalidBalanceStars;
        this.invalidBalanceTitle = invalidBalanceTitle;
        this.invalidBalanceValue = invalidBalanceValue;
        this.leftPlaceholder = leftPlaceholder;
        this.rowPlaceholder = rowPlaceholder;
        this.topPlaceholder = topPlaceholder;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a ConstraintLayout; the cast at the end throws
     * ClassCastException otherwise, but only after all ten lookups succeed.
     */
    public static ConstraintCardBinding bind(View rootView) {
        // id always holds the ID of the lookup just tried, so when a break leaves the block it
        // names the view that was missing.
        int id;
        // The labeled block acts as a shared exit: any break skips the return and falls through to
        // the throw, which avoids a deep nest of ifs.
        missingId: {
            id = R.id.invalidBalanceCaption;
            // findViewById searches rootView and its descendants and returns null when nothing
            // carries the ID, which is the case each check below handles.
            TextView invalidBalanceCaption = rootView.findViewById(id);
            if (invalidBalanceCaption == null) {
                break missingId;
            }

            id = R.id.invalidBalanceCard;
            CardView invalidBalanceCard = rootView.findViewById(id);
            if (invalidBalanceCard == null) {
                break missingId;
            }

            id = R.id.invalidBalanceDescription;
            TextView invalidBalanceDescription = rootView.findViewById(id);
            if (invalidBalanceDescription == null) {
                break missingId;
            }

            id = R.id.invalidBalanceMessage;
            TextView invalidBalanceMessage = rootView.findViewById(id);
            if (invalidBalanceMessage == null) {
                break missingId;
            }

            id = R.id.invalidBalanceStars;
            ImageView invalidBalanceStars = rootView.findViewById(id);
            if (invalidBalanceStars == null) {
                break missingId;
            }

            id = R.id.invalidBalanceTitle;
            TextView invalidBalanceTitle = rootView.findViewById(id);
            if (invalidBalanceTitle == null) {
                break missingId;
            }

            id = R.id.invalidBalanceValue;
            TextView invalidBalanceValue = rootView.findViewById(id);
            if (invalidBalanceValue == null) {
                break missingId;
            }

            id = R.id.leftPlaceholder;
            Placeholder leftPlaceholder = rootView.findViewById(id);
            if (leftPlaceholder == null) {
                break missingId;
            }

            id = R.id.rowPlaceholder;
            Placeholder rowPlaceholder = rootView.findViewById(id);
            if (rowPlaceholder == null) {
                break missingId;
            }

            id = R.id.topPlaceholder;
            Placeholder topPlaceholder = rootView.findViewById(id);
            if (topPlaceholder == null) {
                break missingId;
            }

            return new ConstraintCardBinding((ConstraintLayout) rootView, invalidBalanceCaption,
                    invalidBalanceCard, invalidBalanceDescription, invalidBalanceMessage,
                    invalidBalanceStars, invalidBalanceTitle, invalidBalanceValue, leftPlaceholder,
                    rowPlaceholder, topPlaceholder);
        }
        // Example: if invalidBalanceStars is missing, id still equals R.id.invalidBalanceStars,
        // and the message is "Missing required view with ID: " followed by its full resource name
        // ending in id/invalidBalanceStars.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
