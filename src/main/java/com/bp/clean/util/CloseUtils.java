package com.bp.clean.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes c, ignoring null and any error.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // Only IOException is swallowed; a runtime exception from close() still
                // propagates.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
