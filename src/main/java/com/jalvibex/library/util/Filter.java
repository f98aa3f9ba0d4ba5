/*
 * Single-method predicate that ViewUtils.getView uses to pick a View during its tree search.
 */
package com.jalvibex.library.util;

public interface Filter<T> {
    boolean accept(T item);
}
