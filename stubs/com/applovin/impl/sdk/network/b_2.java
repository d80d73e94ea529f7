// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk.network;

public class b_2 {
    public static void d(b_2 a) {}
}
