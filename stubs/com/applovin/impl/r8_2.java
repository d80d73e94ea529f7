// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class r8_2 {
    public static void g(com.applovin.impl.sdk.l_2 a) {}
}
