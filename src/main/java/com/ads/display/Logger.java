/*
 * Thin wrappers over android.util.Log, all using one tag. The no-argument methods have empty
 * bodies, so calls to them do nothing.
 */
package com.ads.display;

import android.util.Log;

/**
 * Static logging for the whole library, all under one tag. The methods that take nothing are
 * called after their callers have built a message and dropped it.
 */
final class Logger {

    private static final String TAG = "AdDisplay";

    static void logInfo(String message) {
        // String.valueOf logs a null message as "null" instead of throwing.
        Log.i(TAG, String.valueOf(message));
    }

    static void logWarning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Logs the failure in one line, without its stack trace. */
    static void logErrorQuietly(String message, Throwable throwable) {
        // Appends the throwable's toString, which is its class name and message.
        Log.e(TAG, message + ": " + throwable);
    }

    static void logWarningWithException(String message, Throwable throwable) {
        Log.w(TAG, String.valueOf(message), throwable);
    }

    static void logErrorWithException(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    static void logDebug() {
    }

    static void logDebugValue() {
    }

    static void noOp() {
    }
}
