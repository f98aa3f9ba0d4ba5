/*
 * Re-exports three layout resource ids from the app's R class as constants in the payments
 * package.
 */
package sdk.payments.core;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class LayoutIds {

    public static final int activity_card_data = R.layout.activity_card_data;

    public static final int activity_blank = R.layout.activity_blank;

    public static final int activity_browser_secure_3d = R.layout.activity_browser_secure_3d;
}
