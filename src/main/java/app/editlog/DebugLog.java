/*
 * Logs errors through android.util.Log only while the static enabled flag is set, and the static
 * initializer turns that flag on.
 */
package app.editlog;

import android.util.Log;

import strings.StringLookup;

public final class DebugLog {
    public static boolean enabled;

    static {
        StringLookup.resolve("", "");
        enabled = true;
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
