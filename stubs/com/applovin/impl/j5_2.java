// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class j5_2 {
    public static void b(j5_2 a) {}
}
