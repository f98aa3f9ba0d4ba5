/*
 * Looks up hidden framework fields by reflection so the overlay can see every window the app has
 * attached. Each lookup resolves its Field once, makes it accessible and caches it in a static, so
 * later calls skip the search. getViewList then reads the window list from a window manager global
 * object and returns it as a List.
 */
package com.jalvibex.library.events.touch;

import android.view.View;
import android.widget.PopupWindow;

import com.jalvibex.library.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewReflection {
    private static Field windowManagerGlobal;
    private static Field popupInterceptorField;
    private static Field viewsField;
    private static Field rootsField;

    /**
     * Reads mGlobal from WindowManagerImpl; the class is found by name, so if it is missing a
     * ClassNotFoundException reaches the caller.
     */
    public static Field getWindowManagerGlobalField() throws ClassNotFoundException, NoSuchFieldException {
        if (windowManagerGlobal == null) {
            Class<?> wmiClass = Class.forName("android.view.WindowManagerImpl");
            Field field = ReflectionUtils.getField(wmiClass, "mGlobal");
            field.setAccessible(true);

            windowManagerGlobal = field;
        }

        return windowManagerGlobal;
    }

    public static Field getPopupInterceptorField() throws NoSuchFieldException {
        if (popupInterceptorField == null) {
            final Class<PopupWindow> popupClass = PopupWindow.class;
            final Field interceptor = ReflectionUtils.getField(popupClass, "mTouchInterceptor");
            interceptor.setAccessible(true);

            popupInterceptorField = interceptor;
        }

        return popupInterceptorField;
    }

    /**
     * Accepts the field's value as either a List or a View array. An array is copied into a new
     * ArrayList, and any other type yields null.
     */
    public static List<?> getViewList(Object manager) throws NoSuchFieldException, IllegalAccessException {
        List<?> ret = null;

        final Field field =  getViewsField(manager);
        final Object views = field.get(manager);

        if(views instanceof List) {
            ret = (List<?>)views;
        } else if (views instanceof View[]) {
            ret = new ArrayList<View>(Arrays.asList((View[])views));
        }

        return ret;
    }

    /**
     * The Field is resolved from the class of the first object passed and reused for every later
     * call, whatever object is given.
     */
    public static Field getViewsField(Object windowManager) throws NoSuchFieldException {
        if(null == viewsField) {
            final Class wmClass = windowManager.getClass();
            final Field table = ReflectionUtils.getField(wmClass, "mViews");
            table.setAccessible(true);

            viewsField = table;
        }

        return viewsField;
    }

    public static Field getRootsField(Object windowManager) throws NoSuchFieldException {
        if(null == rootsField) {
            final Class wmClass = windowManager.getClass();
            final Field table = ReflectionUtils.getField(wmClass, "mRoots");
            table.setAccessible(true);

            rootsField = table;
        }

        return rootsField;
    }
}
