// Stand-in for the Moloco SDK, written from this program's calls: holds the Context the program hands in, if any.
package com.moloco.sdk.internal.android_context;

public class AndroidContextHolder {
    private static android.content.Context context;
    /** The context the program handed in, or null. */
    public static android.content.Context getContext(Object a) { return context; }
    public static void setContext(android.content.Context a) { context = a == null ? null : a.getApplicationContext(); }
}
