/*
 * Sends every level through format before logging, except the Throwable overload, which passes the
 * message and stack trace straight to Log.e.
 */
package com.selsalin.nextbus.utils;

import android.util.Log;

/**
 * Static wrappers of android.util.Log; the message is a format only when args are given.
 */
public class Logger {
    private static String format(String fmt, Object... args) {
        // With no args the text is logged as is, so a literal % is not read as a format code; with
        // args, a bad pattern makes String.format throw.
        return args.length == 0 ? fmt : String.format(fmt, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void debug(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void warn(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void error(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    /**
     * Java picks this overload over the varargs one when the third argument is a Throwable.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
