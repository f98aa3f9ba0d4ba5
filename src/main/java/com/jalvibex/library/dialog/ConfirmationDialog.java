/*
 * Shows a two-button confirmation dialog built from a shared layout and style, and reports which
 * button was tapped to a single DialogCallback. The constructor sets the content view before
 * calling initViews, because the findViewById lookups only find views once the layout is set.
 * Callers then fill in the title, description and button labels through the setters. Each tap
 * first dismisses the dialog and then calls onPositive or onNegative; with no listener set, a tap
 * just dismisses.
 */
package com.jalvibex.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvibex.library.R;
import com.jalvibex.library.util.StringUtils;

public class ConfirmationDialog extends Dialog {
    private DialogCallback listener;

    private TextView titleView;
    private TextView descriptionView;
    public TextView positiveButton;
    public TextView negativeButton;

    public ConfirmationDialog(Context context) {
        super(context, R.style.JalvibexConfirmationDialog);
        setContentView(R.layout.jalvibex_standard_dialog);

        initViews();
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setPositiveButtonText(String text) {
        // Button labels pass through StringUtils.toUpperCase with the dialog's context before
        // display.
        positiveButton.setText(StringUtils.toUpperCase(getContext(), text));
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(StringUtils.toUpperCase(getContext(), text));
    }

    @Override
    public void setTitle(int id) {
        // Writes the resource into the layout's own title view instead of the window title that
        // Dialog would otherwise set.
        titleView.setText(id);
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);

        positiveButton = (TextView) findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(positiveListener);

        negativeButton = (TextView) findViewById(R.id.negativeButton);
        // initViews accepts a layout with no negative button and only skips attaching its click
        // listener.
        if (negativeButton != null) {
            negativeButton.setOnClickListener(negativeListener);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * initViews attaches them.
     */
    private View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();

            if (listener != null) {
                listener.onNegative();
            }
        }
    };

    private View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();

            if (listener != null) {
                listener.onPositive();
            }
        }
    };

}
