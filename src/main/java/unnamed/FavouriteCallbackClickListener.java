/*
 * Forwards a click to a two-argument callback with the stored FavouriteAddress and a boolean flag
 * chosen by kind.
 */
package unnamed;

import android.view.View;

import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;

import kotlin.jvm.functions.Function2;

public final class FavouriteCallbackClickListener implements View.OnClickListener {
    public final int kind;
    public final Object favourite;
    public final Object callback;

    public FavouriteCallbackClickListener(int kind, Object callback, Object favourite) {
        this.kind = kind;
        this.callback = callback;
        this.favourite = favourite;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 passes false and kind 1 passes true; any other kind throws a
        // NullPointerException, and a callback or favourite of the wrong type fails the casts.
        switch (this.kind) {
            case 0:
                ((Function2) this.callback).invoke((FavouriteAddress) this.favourite, false);
                break;
            case 1:
                ((Function2) this.callback).invoke((FavouriteAddress) this.favourite, true);
                break;
            default:
                throw null;
        }
    }
}
