// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.ui;

public class x_2 {
    public static void a(boolean a, x_2 b) {}
    public static void a(x_2 a, android.webkit.WebView b) {}
    public static void b(x_2 a, android.webkit.WebView b) {}
    public static void c(x_2 a, android.webkit.WebView b) {}
}
