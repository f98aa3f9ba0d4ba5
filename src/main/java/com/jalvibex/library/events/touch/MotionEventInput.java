/*
 * Wraps an Android MotionEvent so it can be read through the TouchInput interface. Per-pointer
 * queries pass straight to the wrapped event, while its action codes are reduced to the Action
 * enum.
 */
package com.jalvibex.library.events.touch;

import android.view.MotionEvent;

public class MotionEventInput implements TouchInput {
    private final MotionEvent event;

    public MotionEventInput(MotionEvent event) {
        this.event = event;
    }

    @Override
    public float getPressure(int pointerIndex) {
        return event.getPressure(pointerIndex);
    }

    @Override
    public int getActionIndex() {
        return event.getActionIndex();
    }

    @Override
    public float getToolMajor(int pointerIndex) {
        return event.getToolMajor(pointerIndex);
    }

    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }

    @Override
    public float getToolMinor(int pointerIndex) {
        return event.getToolMinor(pointerIndex);
    }

    @Override
    public Action getAction() {
        // Masking strips the pointer-index bits, so a second finger's ACTION_POINTER_DOWN matches
        // its case below; getActionIndex reports which pointer changed.
        final int actionMasked = event.getActionMasked();

        switch (actionMasked)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                return Action.Start;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // Cancel is reported as End, so a gesture the system aborts closes the same way as a
            // lift.
            case MotionEvent.ACTION_CANCEL:
                return Action.End;
            case MotionEvent.ACTION_MOVE:
                return Action.Move;
        }

        // Any other masked code, such as a hover or scroll action, falls through to Unknown.
        return Action.Unknown;
    }

    @Override
    public int getToolType(int pointerIndex) {
        return event.getToolType(pointerIndex);
    }

    @Override
    public int getPointerId(int pointerIndex) {
        // A pointer's index can differ between events while its id stays the same, so callers
        // should track pointers by id.
        return event.getPointerId(pointerIndex);
    }

    @Override
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
