// Stand-in for the Moloco SDK, written from this program's calls: its log lines go to logcat.
package com.moloco.sdk.internal;

public class MolocoLogger {
    /** The SDK's logger: lines go to logcat under "Moloco". */
    public static final class a_2 { public boolean a; }
    public static void debug(String tag, String msg) { android.util.Log.d("Moloco", tag + ": " + msg); }
    public static void info(String tag, String msg) { android.util.Log.i("Moloco", tag + ": " + msg); }
    public static void warn(String tag, String msg, Throwable t) { android.util.Log.w("Moloco", tag + ": " + msg, t); }
    public static void error(String tag, String msg) { android.util.Log.e("Moloco", tag + ": " + msg); }
    public static void error(String tag, String msg, Throwable t) { android.util.Log.e("Moloco", tag + ": " + msg, t); }
}
