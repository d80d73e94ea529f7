// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk;

public class j_2 {
    public static void b(j_2.a_2 a, int b) {}
    public static class a_2 {}
}
