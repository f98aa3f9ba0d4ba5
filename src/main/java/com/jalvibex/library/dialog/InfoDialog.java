/*
 * Shows a one-button information dialog that reuses the confirmation dialog's style and layout. It
 * hides the title and negative button, sets the positive label, and sets the content container's
 * left and right padding to 8 dips. Any dismissal other than through the button reports onNegative
 * through the dismiss listener. A tap on the button reports only onPositive.
 */
package com.jalvibex.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.jalvibex.library.R;
import com.jalvibex.library.util.gui.ViewUtils;

public class InfoDialog extends Dialog {
    private DialogCallback listener;

    private TextView descriptionView;
    public TextView positiveButton;

    /**
     * Runs on every dismissal while registered, such as the back key, so leaving without the
     * button counts as a negative answer.
     */
    private final OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (listener != null) {
                listener.onNegative();
            }
        }
    };

    public InfoDialog(Context context) {
        super(context, R.style.JalvibexConfirmationDialog);
        setContentView(R.layout.jalvibex_standard_dialog);

        initViews();
    }

    public void initViews() {
        descriptionView = (TextView) findViewById(R.id.description);

        positiveButton = (TextView) findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(positiveListener);
        positiveButton.setText(R.string.jalvibex_info_dialog_positive_button);

        findViewById(R.id.negativeButton).setVisibility(View.GONE);
        findViewById(R.id.title).setVisibility(View.GONE);

        setOnDismissListener(dismissListener);

        View contentContainer = findViewById(R.id.contentContainer);
        int padding = ViewUtils.dipsToPixels(getContext(), 8.0f);
        // Keeps the layout's top and bottom padding and replaces only the left and right.
        contentContainer.setPadding(padding,
                contentContainer.getPaddingTop(), padding, contentContainer.getPaddingBottom());
    }

    public void setDescription(int resId) {
        descriptionView.setText(resId);
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    private View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unhooks the dismiss listener around dismiss() so the button tap does not also fire
            // onNegative, then restores it for later shows.
            setOnDismissListener(null);
            dismiss();
            setOnDismissListener(dismissListener);

            if (listener != null) {
                listener.onPositive();
            }
        }
    };

}
