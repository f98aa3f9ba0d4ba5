/*
 * Adapts an Android DragEvent to the TouchInput interface so drag positions can go through the
 * same TouchTracker as finger touches. It reports one pointer with the event's coordinates, maps
 * the drag action to Start, Move, End or Unknown, and takes the tool type from a previous input
 * when one is given. Pressure and tool sizes are reported as 0.
 */
package com.jalvibex.library.events.touch;

import android.view.DragEvent;

public class DragEventInput implements TouchInput {
    private final Action action;
    private final int tool;
    private final float x;
    private final float y;

    public DragEventInput(DragEvent event, TouchInput previous) {
        this.x = event.getX();
        this.y = event.getY();

        // Only STARTED, LOCATION and DROP have a mapping; entered, exited and ended drags become
        // Unknown.
        switch (event.getAction())
        {
            case DragEvent.ACTION_DRAG_STARTED:
                this.action = Action.Start;
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                this.action = Action.Move;
                break;
            case DragEvent.ACTION_DROP:
                this.action = Action.End;
                break;
            default:
                this.action = Action.Unknown;
                break;
        }

        // The tool comes from pointer 0 of the previous input, so a drag that follows a recorded
        // touch keeps its tool; with no previous input it is 0.
        if (previous != null) {
            this.tool = previous.getToolType(0);
        } else {
            this.tool = 0;
        }
    }

    @Override
    public Action getAction() {
        return action;
    }

    /**
     * The per-pointer getters here ignore pointerIndex, since the event carries a single position.
     */
    @Override
    public int getToolType(int pointerIndex) {
        return tool;
    }

    @Override
    public float getX(int pointerIndex) {
        return x;
    }

    @Override
    public float getY(int pointerIndex) {
        return y;
    }


    @Override
    public float getPressure(int pointerIndex) {
        return 0;
    }

    @Override
    public int getActionIndex() {
        return 0;
    }

    @Override
    public float getToolMajor(int pointerIndex) {
        return 0;
    }

    @Override
    public int getPointerCount() {
        return 1;
    }

    @Override
    public float getToolMinor(int pointerIndex) {
        return 0;
    }

    @Override
    public int getPointerId(int pointerIndex) {
        return 0;
    }
}
