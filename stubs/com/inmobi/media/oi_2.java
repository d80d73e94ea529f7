// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class oi_2 {
    /** A click handed to a callback: it gets the clicked view. */
    @SuppressWarnings("unchecked")
    public static void a(Object a, android.view.View b) {
        if (a instanceof kotlin.jvm.functions.Function1) ((kotlin.jvm.functions.Function1<Object, Object>) a).invoke(b);
    }
    public static void b(Object a, android.view.View b) { a(a, b); }
    public static void c(Object a, android.view.View b) {}
    public static void d(Object a, android.view.View b) {}
    public static void g(Object a, android.view.View b) {}
}
