// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class v0_2 {
    public static void c(v0_2 a, android.app.Activity b) {}
}
