// Stand-in for ChipCloud (fiskurgit's chip library, vendored as com.ralvirex.chipcloud; no registry serves it): a wrapping row of selectable text chips.
package com.ralvirex.chipcloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.core.chips.ChipListener;

public class ChipCloud extends ViewGroup {
    private int selectedColor = Color.DKGRAY;
    private int unselectedColor = Color.LTGRAY;
    private ChipListener chipListener;
    private final int spacing;

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        refreshChips();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        refreshChips();
    }

    public void setChipListener(ChipListener listener) {
        chipListener = listener;
    }

    public void addChip(String label, boolean selected) {
        TextView chip = new TextView(getContext());
        chip.setText(label);
        chip.setGravity(Gravity.CENTER);
        chip.setPadding(dp(14), dp(6), dp(14), dp(6));
        chip.setSelected(selected);
        chip.setOnClickListener(this::toggle);
        addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        style(chip);
    }

    public boolean isChipSelected(int index) {
        View chip = getChildAt(index);
        return chip != null && chip.isSelected();
    }

    private void toggle(View chip) {
        chip.setSelected(!chip.isSelected());
        style((TextView) chip);
        if (chipListener != null) {
            int index = indexOfChild(chip);
            if (chip.isSelected()) {
                chipListener.chipSelected(index);
            } else {
                chipListener.chipDeselected(index);
            }
        }
    }

    private void refreshChips() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                style((TextView) child);
            }
        }
    }

    private void style(TextView chip) {
        int background = chip.isSelected() ? selectedColor : unselectedColor;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dp(16));
        shape.setColor(background);
        chip.setBackground(shape);
        chip.setTextColor(ColorUtils.calculateLuminance(background | 0xFF000000) > 0.5 ? Color.BLACK : Color.WHITE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
