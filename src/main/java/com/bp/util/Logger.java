/*
 * Writes tagged messages to logcat, each prefixed with the file and line of the code that called
 * into Logger. Every public static method forwards to a private method on the single INSTANCE,
 * which builds the prefix with getCallerLocation and picks the log level. debug, verbose and warn
 * print only while debugEnabled is true. info, error and exception always print. TAG and
 * debugEnabled are public mutable statics, so a change by any caller applies to all later
 * messages.
 */
package com.bp.util;

import android.util.Log;

public class Logger {

    public static String TAG = "bpset";
    public static boolean debugEnabled;

    private static final Logger INSTANCE = new Logger();

    private Logger() {

    }

    /**
     * debugEnabled starts false, so nothing prints here until some caller sets it.
     */
    public static void debug(Object format) {
        if (debugEnabled) {
            INSTANCE.logDebug(format);
        }
    }

    private void logDebug(Object format) {
        String location = getCallerLocation();
        String message = null;
        // Without a location, format.toString() is called directly, so a null argument throws
        // NullPointerException here. The other branch uses concatenation and prints "null"
        // instead.
        if (location == null) {
            message = format.toString();
        } else {
            message = location + " - " + format;
        }
        Log.d(TAG, message);
    }

    public static void exception(Exception exc) {
        INSTANCE.logException(exc);
    }

    public static void error(Object format) {
        INSTANCE.logError(format);
    }

    /**
     * Builds one multi-line entry: the exception's text, prefixed by the caller location when
     * found, then one "[ File:line ]" line per frame joined with \r\n. Class and method names of
     * the frames are not included.
     */
    private void logException(Exception exc) {
        StringBuffer buf = new StringBuffer();

        String location = getCallerLocation();
        StackTraceElement[] stack = exc.getStackTrace();
        if (location != null) {
            buf.append(location + " - " + exc + "\r\n");
        } else {
            buf.append(exc + "\r\n");
        }
        if (stack != null && stack.length > 0) {
            for (StackTraceElement elm : stack) {
                if (elm != null) {
                    StringBuffer msg = new StringBuffer();
                    msg.append("[ ");
                    msg.append(elm.getFileName());
                    msg.append(":");
                    msg.append(elm.getLineNumber());
                    msg.append(" ]\r\n");
                    buf.append(msg);
                }
            }
        }
        Log.e(TAG, buf.toString());
    }

    private void logError(Object format) {
        String location = getCallerLocation();
        String message = null;
        if (location == null) {
            message = format.toString();
        } else {
            message = location + " - " + format;
        }
        Log.e(TAG, message);
    }

    /**
     * Walks the current thread's stack from the top and takes the first frame that is not native
     * and not in Thread or Logger, formatted as "[File:line]". An Activity calling Logger.info
     * therefore yields that Activity's file and line. Returns null only when every frame is
     * skipped.
     */
    private String getCallerLocation() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack == null) {
            return null;
        }

        StringBuffer msgBuf = null;
        for (StackTraceElement element : stack) {
            if (element.isNativeMethod()) {
                continue;
            }
            // Skips the frame for Thread.getStackTrace itself, which sits at the top of the trace.
            if (element.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (element.getClassName().equals(Logger.class.getName())) {
                continue;
            }

            msgBuf = new StringBuffer();
            msgBuf.append("[");
            msgBuf.append(element.getFileName());
            msgBuf.append(":");
            msgBuf.append(element.getLineNumber());
            msgBuf.append("]");

            break;
        }
        return msgBuf == null ? null : msgBuf.toString();
    }

    public static void info(Object format) {
        INSTANCE.logInfo(format);
    }

    private void logInfo(Object format) {
        String location = getCallerLocation();
        String message = null;
        if (location == null) {
            message = format.toString();
        } else {
            message = location + " - " + format;
        }
        Log.i(TAG, message);
    }

    public static void verbose(Object format) {
        if (debugEnabled) {
            INSTANCE.logVerbose(format);
        }
    }

    private void logVerbose(Object format) {
        String location = getCallerLocation();
        String message = null;
        if (location == null) {
            message = format.toString();
        } else {
            message = location + " - " + format;
        }
        Log.v(TAG, message);

    }

    public static void warn(Object format) {
        if (debugEnabled) {
            INSTANCE.logWarn(format);
        }
    }

    private void logWarn(Object format) {
        String location = getCallerLocation();
        String message = null;
        if (location == null) {
            message = format.toString();
        } else {
            message = location + " - " + format;
        }
        Log.w(TAG, message);
    }
}
