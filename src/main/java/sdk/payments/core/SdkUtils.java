/*
 * Helpers for the payment screens: focus colouring for a form field, a long toast posted to the UI
 * thread, and two-decimal amount formatting.
 */
package sdk.payments.core;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.util.Locale;

public final class SdkUtils {

    private SdkUtils() {
    }

    public static void setupField(final Activity activity, final TextView title, final EditText field, final View underline) {
        final int active = ContextCompat.getColor(activity, R.color.payments_field_active);
        final int inactive = ContextCompat.getColor(activity, R.color.payments_field_inactive);
        final View.OnFocusChangeListener listener = (view, hasFocus) -> {
            title.setTextColor(hasFocus ? active : inactive);
            underline.setBackgroundColor(hasFocus ? active : inactive);
        };
        field.setOnFocusChangeListener(listener);
        // Runs the listener once now, so the colours match the field's current focus before any
        // focus change happens.
        listener.onFocusChange(field, field.hasFocus());
    }

    public static void showError(final Activity activity, final String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    public static String formatAmount(final float amount) {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, so
        // 3.456f gives "3.46".
        return String.format(Locale.ENGLISH, "%.2f", amount);
    }

    public static String formatAmount(final String amount) {
        // Text that is not a number, such as "abc", throws NumberFormatException.
        return formatAmount(Float.parseFloat(amount));
    }
}
