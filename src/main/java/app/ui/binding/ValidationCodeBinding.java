/*
 * Inflates and binds a RelativeLayout screen in one step: inflate creates the layout, optionally
 * attaches it, then checks seven required child IDs through nested ifs before constructing the
 * binding. The variable i is set before each lookup, so the code after the nest can name the ID
 * that was missing. The binding exposes the resend button, timer text, code input, confirm card
 * and description.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class ValidationCodeBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final Button resendCode;

    public final TextView timer;

    public final CardViewEditText validationCode;

    public final MaterialCardView validationCodeConfirm;

    public final TextView validationDescription;

    /**
     * Arguments are taken by position: resendButton is second, timer fourth, editText fifth,
     * confirmCard sixth and description seventh.
     */
    public ValidationCodeBinding(RelativeLayout rootView, Button resendButton,
                                 LinearLayout layoutContainer, TextView timer,
                                 CardViewEditText editText, MaterialCardView confirmCard,
                                 TextView description, TextView text) {
        this.rootView = rootView;
        this.resendCode = resendButton;
        this.timer = timer;
        this.validationCode = editText;
        this.validationCodeConfirm = confirmCard;
        this.validationDescription = description;
    }

    /**
     * Precondition: container must be non-null when attachToParent is true, since addView is
     * called on it.
     */
    public static ValidationCodeBinding inflate(LayoutInflater layoutInflater,
                                                ViewGroup container, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root itself, with container only
        // shaping its layout params.
        View root = layoutInflater.inflate(R.layout.validation_code, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        // The lookups run inside inflate; this class has no separate bind method for a view that
        // is already inflated.
        int i = R.id.resendCode;
        Button resendButton = (Button) root.findViewById(i);
        if (resendButton != null) {
            i = R.id.resendLayout;
            LinearLayout layoutContainer = (LinearLayout) root.findViewById(i);
            if (layoutContainer != null) {
                i = R.id.timer;
                TextView timer = (TextView) root.findViewById(i);
                if (timer != null) {
                    i = R.id.validationCode;
                    // The result is cast directly to CardViewEditText, so a different view type
                    // with this ID throws ClassCastException instead of failing the null check.
                    CardViewEditText editText = (CardViewEditText) root.findViewById(i);
                    if (editText != null) {
                        i = R.id.validationCodeConfirm;
                        MaterialCardView confirmCard = (MaterialCardView) root.findViewById(i);
                        if (confirmCard != null) {
                            i = R.id.validationDescription;
                            TextView description = (TextView) root.findViewById(i);
                            if (description != null) {
                                i = R.id.validationTitle;
                                TextView text = (TextView) root.findViewById(i);
                                if (text != null) {
                                    return new ValidationCodeBinding((RelativeLayout) root, resendButton, layoutContainer, timer, editText, confirmCard, description, text);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with validationTitle missing, i holds R.id.validationTitle and the message
        // names that ID; a root that was already added stays attached to container.
        String resourceName = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
