// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.android_context;

public class b_2 {
    public static android.content.Context a(Object a) { return AndroidContextHolder.getContext(a); }
}
