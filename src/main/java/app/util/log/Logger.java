/*
 * Static wrappers over android.util.Log. One-argument forms log under a fixed app tag, and the
 * two-argument tag forms use the caller's tag. The Throwable forms hand the exception to Log.e so
 * its stack trace is logged, and exception and logException both route through error(Throwable,
 * String).
 */
package app.util.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "OrderApp";

    /**
     * Private, so the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void exception(Throwable throwable, String message) {
        error(throwable, message);
    }

    public static void logException(Throwable throwable, String message) {
        error(throwable, message);
    }
}
