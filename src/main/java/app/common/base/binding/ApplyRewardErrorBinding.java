/*
 * Holds typed references to the views of the reward error layout and builds them from an inflated
 * root. bind looks up each required view by id in a fixed order. On the first view that is not
 * found, it throws with that view's resource name. Otherwise it passes all seven views, and the
 * root cast to ConstraintLayout, to the constructor. getRoot returns that root to ViewBinding
 * callers.
 */
package app.common.base.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class ApplyRewardErrorBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final ImageView applyRewardErrorGiftImage;

    public final ImageView applyRewardErrorGiftStars;

    public final ImageView applyRewardErrorLine;

    public final TextView applyRewardErrorLoad;

    public final TextView applyRewardErrorPlease;

    public final TextView applyRewardErrorTitle;

    public final TextView applyRewardErrorTryAgain;

    public ApplyRewardErrorBinding(ConstraintLayout rootView, ImageView applyRewardErrorGiftImage,
                                   ImageView applyRewardErrorGiftStars, ImageView applyRewardErrorLine,
                                   TextView applyRewardErrorLoad, TextView applyRewardErrorPlease,
                                   TextView applyRewardErrorTitle, TextView applyRewardErrorTryAgain) {
        this.rootView = rootView;
        this.applyRewardErrorGiftImage = applyRewardErrorGiftImage;
        this.applyRewardErrorGiftStars = applyRewardErrorGiftStars;
        this.applyRewardErrorLine = applyRewardErrorLine;
        this.applyRewardErrorLoad = applyRewardErrorLoad;
        this.applyRewardErrorPlease = applyRewardErrorPlease;
        this.applyRewardErrorTitle = applyRewardErrorTitle;
        this.applyRewardErrorTryAgain = applyRewardErrorTryAgain;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Expects the root of the inflated layout; the views may sit anywhere beneath it, because
     * findViewById searches the whole subtree.
     */
    public static ApplyRewardErrorBinding bind(View rootView) {
        // Updated before every lookup, so after a break it holds the id of the view that was
        // missing.
        int id;
        // Labelled block: any break jumps past the return to the error path below, so reaching the
        // end of the block means every view was found.
        missingId: {
            // This lookup order decides which view is reported when several are absent.
            id = R.id.applyRewardErrorGiftImage;
            ImageView applyRewardErrorGiftImage = rootView.findViewById(id);
            if (applyRewardErrorGiftImage == null) {
                break missingId;
            }

            id = R.id.applyRewardErrorGiftStars;
            ImageView applyRewardErrorGiftStars = rootView.findViewById(id);
            if (applyRewardErrorGiftStars == null) {
                break missingId;
            }

            id = R.id.applyRewardErrorLine;
            ImageView applyRewardErrorLine = rootView.findViewById(id);
            if (applyRewardErrorLine == null) {
                break missingId;
            }

            id = R.id.applyRewardErrorLoad;
            TextView applyRewardErrorLoad = rootView.findViewById(id);
            if (applyRewardErrorLoad == null) {
                break missingId;
            }

            id = R.id.applyRewardErrorPlease;
            TextView applyRewardErrorPlease = rootView.findViewById(id);
            if (applyRewardErrorPlease == null) {
                break missingId;
            }

            id = R.id.applyRewardErrorTitle;
            TextView applyRewardErrorTitle = rootView.findViewById(id);
            if (applyRewardErrorTitle == null) {
                break missingId;
            }

            id = R.id.applyRewardErrorTryAgain;
            TextView applyRewardErrorTryAgain = rootView.findViewById(id);
            if (applyRewardErrorTryAgain == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even when
            // all seven views exist.
            return new ApplyRewardErrorBinding((ConstraintLayout) rootView, applyRewardErrorGiftImage,
                    applyRewardErrorGiftStars, applyRewardErrorLine, applyRewardErrorLoad,
                    applyRewardErrorPlease, applyRewardErrorTitle, applyRewardErrorTryAgain);
        }
        // Turns the id into its resource name for the message; only the first missing view in
        // lookup order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
