/*
 * Writes Android log lines under one shared tag when logging is enabled, each prefixed with the
 * stack frame of the calling class. log captures the current thread's stack, and printLog finds
 * the frame through findCallerLocation before printing.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    public static String tag = "MyLogutil";
    public static boolean enabled = true;

    public static void logDebug(Class<?> clazz, String msg) {
        if (enabled) {
            log(clazz, Log.DEBUG, msg);
        }
    }

    public static void logError(Class<?> clazz, String msg) {
        if (enabled) {
            log(clazz, Log.ERROR, msg);
        }
    }

    public static String findCallerLocation(String callerClass, StackTraceElement[] stacks) {

        if (null == stacks) {
            return null;
        }

        for (StackTraceElement stack : stacks) {

            // Matches the exact class name, so a frame from an inner or anonymous class matches
            // only if that class itself was passed to log.
            if (callerClass.equals(stack.getClassName())) {
                return stack == null ? "" : stack.toString();
            }
        }

        return null;
    }

    public static void logInfo(Class<?> clazz, String msg) {
        if (enabled) {
            log(clazz, Log.INFO, msg);
        }
    }

    /**
     * enabled is always set; the tag changes only when the new one is not empty.
     */
    public static void setConfig(boolean _enabled, String _tag) {
        enabled = _enabled;

        if (false == TextUtils.isEmpty(_tag)) {
            tag = _tag;
        }
    }

    public static void printLog(String callerClassName, int logLevel, String message, StackTraceElement[] stacks) {
        // 如果获取到堆栈信息
        if (null != stacks) {

            String locations = findCallerLocation(callerClassName, stacks);

            if (null != locations) {
                // Example: a frame that reads "a.B.run(B.java:12)" gives
                // "a.B.run(B.java:12):message".
                message = locations + ":" + message;
            }
        }

        // Checked after the prefix is added, so an empty message is dropped only when no caller
        // frame was found.
        if (!TextUtils.isEmpty(message)) {
            Log.println(logLevel, tag, message);
        }
    }

    public static void log(Class<?> clazz, int logLevel, String message) {
        printLog(clazz.getName(), logLevel, message, Thread.currentThread().getStackTrace());
    }
}
