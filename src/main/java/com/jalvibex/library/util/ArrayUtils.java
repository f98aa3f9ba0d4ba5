/*
 * Null-tolerant collection helpers: the emptiness checks treat null like an empty array or
 * collection.
 */
package com.jalvibex.library.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ArrayUtils {
    private ArrayUtils() {
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> List<T> toList(T[] array) {
        // Always returns a new mutable ArrayList, empty for a null array, unlike the fixed-size
        // view from Arrays.asList.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }
}
