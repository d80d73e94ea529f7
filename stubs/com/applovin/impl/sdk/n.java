// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk;

public class n {
    public static void b(n a, com.applovin.impl.sdk.ad.b_2 b, android.content.Context c) {}
}
