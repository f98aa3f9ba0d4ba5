/*
 * Looks up private Android framework fields and methods by reflection, for code that inspects
 * ripple drawables, view flags, overlays and drawing steps. Most getters are synchronized and
 * cache the lookup in a static field on first success, so later calls return the same object; a
 * failed lookup throws and is tried again on the next call. The two getters that take a class or a
 * view are not cached, because their target class can change between calls.
 */
package com.jalvibex.library.screencapture;

import android.graphics.Canvas;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;

import com.jalvibex.library.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SurfaceFieldAccessor {
    private static Field rippleAnimatingField;
    private static Field ripplePressedField;
    private static Field rippleBackgroundField;
    private static Field rippleMaskField;
    private static Field rippleAnimationCountField;
    private static Field privateFlagsField;
    private static Method dispatchDrawMethod;
    private static Method overlayIsEmptyMethod;
    private static Method overlayViewMethod;
    private static Method drawBackgroundMethod;

    private SurfaceFieldAccessor() {
    }

    /**
     * Field getters delegate to ReflectionUtils.getField, while the method getters below use
     * getDeclaredMethod on the declaring class and then call setAccessible themselves.
     */
    public static synchronized Field getRippleAnimatingField() throws NoSuchFieldException {
        if (rippleAnimatingField == null) {
            rippleAnimatingField = ReflectionUtils.getField(RippleDrawable.class, "mAnimating");
        }
        return rippleAnimatingField;
    }

    public static synchronized Field getRipplePressedField() throws NoSuchFieldException {
        if (ripplePressedField == null) {
            ripplePressedField = ReflectionUtils.getField(RippleDrawable.class, "mPressed");
        }
        return ripplePressedField;
    }

    public static synchronized Field getRippleBackgroundField() throws NoSuchFieldException {
        if (rippleBackgroundField == null) {
            rippleBackgroundField = ReflectionUtils.getField(RippleDrawable.class, "mBackground");
        }
        return rippleBackgroundField;
    }

    public static synchronized Field getRippleMaskField() throws NoSuchFieldException {
        if (rippleMaskField == null) {
            rippleMaskField = ReflectionUtils.getField(RippleDrawable.class, "mMask");
        }
        return rippleMaskField;
    }

    public static synchronized Field getRippleAnimationCountField() throws NoSuchFieldException {
        if (rippleAnimationCountField == null) {
            rippleAnimationCountField = ReflectionUtils.getField(RippleDrawable.class, "mExitingRipplesCount");
        }
        return rippleAnimationCountField;
    }

    /**
     * Resolved against the runtime class of the passed layout on every call, with no caching,
     * since that class can differ between calls.
     */
    public static Field getDependencySortedChildrenField(ViewGroup coordinatorLayout) throws NoSuchFieldException {
        return ReflectionUtils.getField(coordinatorLayout.getClass(), "mDependencySortedChildren");
    }

    /**
     * Also uncached; the caller supplies the class that holds mDrawable.
     */
    public static Field getClipStateDrawableField(Class<?> clipStateClass) throws NoSuchFieldException {
        return ReflectionUtils.getField(clipStateClass, "mDrawable");
    }

    public static synchronized Field getPrivateFlagsField() throws NoSuchFieldException {
        if (privateFlagsField == null) {
            privateFlagsField = ReflectionUtils.getField(View.class, "mPrivateFlags");
        }
        return privateFlagsField;
    }

    public static synchronized Method getDispatchDrawMethod() throws NoSuchMethodException {
        if (dispatchDrawMethod == null) {
            // Declared on View, yet invoking it on a subclass still dispatches to that subclass's
            // override, as Method.invoke uses virtual dispatch.
            dispatchDrawMethod = View.class.getDeclaredMethod("dispatchDraw", Canvas.class);
            // dispatchDraw is protected, so access is granted once here and kept with the cached
            // Method.
            dispatchDrawMethod.setAccessible(true);
        }
        return dispatchDrawMethod;
    }

    public static synchronized Method getOverlayIsEmptyMethod() throws NoSuchMethodException {
        if (overlayIsEmptyMethod == null) {
            // isEmpty and getOverlayView are not in the public SDK, hence the declared lookup plus
            // setAccessible.
            overlayIsEmptyMethod = ViewOverlay.class.getDeclaredMethod("isEmpty");
            overlayIsEmptyMethod.setAccessible(true);
        }
        return overlayIsEmptyMethod;
    }

    public static synchronized Method getOverlayViewMethod() throws NoSuchMethodException {
        if (overlayViewMethod == null) {
            overlayViewMethod = ViewOverlay.class.getDeclaredMethod("getOverlayView");
            overlayViewMethod.setAccessible(true);
        }
        return overlayViewMethod;
    }

    public static synchronized Method getDrawBackgroundMethod() throws NoSuchMethodException {
        if (drawBackgroundMethod == null) {
            // drawBackground is private to View, so it is reachable only through setAccessible.
            drawBackgroundMethod = View.class.getDeclaredMethod("drawBackground", Canvas.class);
            drawBackgroundMethod.setAccessible(true);
        }
        return drawBackgroundMethod;
    }
}
