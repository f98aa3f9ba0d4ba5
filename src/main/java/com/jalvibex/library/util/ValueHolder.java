/*
 * Mutable box around one public value. It lets a lambda set a result, which it cannot do with a
 * captured local because those must be effectively final.
 */
package com.jalvibex.library.util;

public class ValueHolder<T> {
    public T value;
}
