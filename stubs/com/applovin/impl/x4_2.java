// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class x4_2 {
    public static void c(Runnable a, boolean b, Object c, Object d) {}
    public static void e(x4_2 a, java.util.concurrent.Executor b, x4_2.b_2 c) {}
    public interface b_2 {
        void a(boolean a, Object b, Object c);
    }
}
