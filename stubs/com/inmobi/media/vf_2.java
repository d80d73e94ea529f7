// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class vf_2 {
    public static Object a(vf_2 a) { return null; }
    public static Object b(vf_2 a) { return null; }
    public static Object d(vf_2 a) { return null; }
    public static Object f(vf_2 a) { return null; }
    public static Object g(vf_2 a) { return null; }
    public static Object h(vf_2 a) { return null; }
}
