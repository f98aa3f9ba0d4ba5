/*
 * Common view of touch input from either motion or drag events, so TouchTracker can read pointers
 * and a Start/Move/End action from both.
 */
package com.jalvibex.library.events.touch;

public interface TouchInput {
    enum Action
    {
        Unknown,
        Start,
        Move,
        End;
    }

    float getPressure(int pointerIndex);
    int getActionIndex();
    float getToolMajor(int pointerIndex);
    int getPointerCount();
    float getToolMinor(int pointerIndex);
    int getToolType(int pointerIndex);
    int getPointerId(int pointerIndex);
    float getX(int pointerIndex);
    float getY(int pointerIndex);
    Action getAction();
}
