/*
 * Looks up fields by climbing the superclass chain, and classifies reflection failures. Each check
 * first unwraps an InvocationTargetException to its cause. The checks nest:
 * isUnsupportedReflection includes isPermanentFailure, which includes isReflectionRestricted.
 */
package com.jalvibex.library.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static Field getField(Class<?> type, String name) throws NoSuchFieldException {
        Class<?> current = type;
        // getDeclaredField sees only fields declared on that exact class, so the loop walks up
        // from type; setAccessible makes private fields readable. If no class in the chain has the
        // field, the exception names the starting type.
        while (current != null) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    public static Field getOuterInstanceField(Object inner) throws NoSuchFieldException {
        // "this$0" is the field name javac gives a non-static inner class's reference to its
        // enclosing instance.
        return getField(inner.getClass(), "this$0");
    }

    public static boolean isReflectionRestricted(Throwable error) {
        Throwable cause = unwrap(error);
        return cause instanceof NoSuchFieldException
                || cause instanceof NoSuchMethodException
                || cause instanceof SecurityException;
    }

    public static boolean isPermanentFailure(Throwable error) {
        Throwable cause = unwrap(error);
        // Passing the already unwrapped cause is harmless, because unwrap returns anything that is
        // not an InvocationTargetException unchanged.
        return isReflectionRestricted(cause)
                || cause instanceof IllegalAccessException
                || cause instanceof ClassNotFoundException;
    }

    public static boolean isUnsupportedReflection(Throwable error) {
        return isPermanentFailure(error) || unwrap(error) instanceof ClassCastException;
    }

    private static Throwable unwrap(Throwable error) {
        // Only one level is unwrapped, and a wrapper with a null cause is kept as it is.
        if (error instanceof InvocationTargetException && error.getCause() != null) {
            return error.getCause();
        }
        return error;
    }
}
