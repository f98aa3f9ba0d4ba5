/*
 * Holds the children of a row whose root is a SwipeLayout: a card, containers, icon and text
 * views, dividers and lock views. There is no bind, so the caller passes each view in, and getRoot
 * returns the SwipeLayout as a View.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.controls.SwipeLayout;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import androidx.viewbinding.ViewBinding;

public final class SwipeCardBinding implements ViewBinding {
    public final SwipeLayout rootView;

    public final IconicsTextView endIcon;

    public final MaterialCardView card;

    public final RelativeLayout container;

    public final FrameLayout content;

    public final IconicsTextView icon;

    /**
     * divider and divider2 are plain Views, so any widget type fits them.
     */
    public final View divider;

    public final View divider2;

    public final IconicsTextView lock;

    public final FrameLayout lockFrame;

    public final IconicsTextView lockEnd;

    public final IconicsTextView message;

    public final TextView text;

    public final TextView text2;

    /**
     * Arguments match fields by position. The FrameLayout endFrame comes between divider2 and lock
     * in the parameter list, so lock is the tenth argument and lockFrame the eleventh.
     */
    public SwipeCardBinding(SwipeLayout rootView, IconicsTextView endIcon, MaterialCardView card,
                            RelativeLayout container, FrameLayout content, IconicsTextView icon,
                            View divider, View divider2, FrameLayout endFrame, IconicsTextView lock,
                            FrameLayout lockFrame, IconicsTextView lockEnd, IconicsTextView message,
                            TextView text, TextView text2) {
        this.rootView = rootView;
        this.endIcon = endIcon;
        this.card = card;
        this.container = container;
        this.content = content;
        this.icon = icon;
        this.divider = divider;
        this.divider2 = divider2;
        this.lock = lock;
        this.lockFrame = lockFrame;
        this.lockEnd = lockEnd;
        this.message = message;
        this.text = text;
        this.text2 = text2;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
