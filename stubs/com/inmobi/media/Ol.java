// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Ol {
    public static Object a(Fa_2 a) { return null; }
    public static Object f() { return null; }
    public static Object g() { return null; }
    public static Object h() { return null; }
    public static Object k() { return null; }
}
