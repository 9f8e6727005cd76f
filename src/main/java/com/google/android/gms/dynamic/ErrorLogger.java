/*
 * Logs a caught throwable at error level under a fixed tag, with its text as the message and its
 * stack trace attached.
 */
package com.google.android.gms.dynamic;

import android.util.Log;

/**
 * Writes caught errors to the Android log.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable error) {
        Log.e("ErrorLogger", String.valueOf(error), error);
    }
}
