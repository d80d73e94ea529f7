// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class j0_2 {
    public static void j(j0_2 a) {}
}
