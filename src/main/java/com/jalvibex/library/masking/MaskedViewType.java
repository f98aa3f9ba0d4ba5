/*
 * Sorts a view into a masking category: web views first, whether flagged by the caller or by type,
 * then an EditText as PasswordEdit or EditContainer according to its input type, and every other
 * view as None.
 */
package com.jalvibex.library.masking;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

public enum MaskedViewType {
    None,
    PasswordEdit,
    EditContainer,
    WebView;

    public static MaskedViewType of(View view, boolean isWebView) {
        if (isWebView || view instanceof android.webkit.WebView) {
            return WebView;
        }
        if (view instanceof EditText) {
            // Keeping only the class and variation bits drops extra flags such as
            // TYPE_TEXT_FLAG_NO_SUGGESTIONS, so a password field with that flag still equals one
            // of the four combinations below.
            int variation = ((EditText) view).getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
            boolean password = variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                    || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            return password ? PasswordEdit : EditContainer;
        }
        return None;
    }
}
