// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk;

public class g_2 {
    public static void a(g_2 a) {}
}
