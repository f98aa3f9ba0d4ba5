/*
 * Flushes and then closes a Writer, swallowing IOExceptions so this cleanup never throws.
 */
package com.jalvibex.library.util;

import java.io.IOException;
import java.io.Writer;

public class IoUtils {
    private IoUtils() {
    }

    public static void flushAndCloseSilently(Writer writer) {
        if (writer == null) {
            return;
        }
        try {
            // The flush has its own try block, so a failed flush still lets close run.
            writer.flush();
        } catch (IOException ignored) {
        }
        try {
            writer.close();
        } catch (IOException ignored) {
        }
    }
}
