// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk;

public class l_2 {
    public static void b(l_2 a, com.applovin.sdk.AppLovinSdk.SdkInitializationListener b) {}
    public static void l(l_2 a) {}
    public static void m(l_2 a, String b) {}
}
