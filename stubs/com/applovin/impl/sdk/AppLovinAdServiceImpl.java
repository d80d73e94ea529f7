// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk;

public class AppLovinAdServiceImpl {
    public static void b(AppLovinAdServiceImpl a, AppLovinError b, com.applovin.sdk.AppLovinAdLoadListener c) {}
    public static void e(com.applovin.sdk.AppLovinAdLoadListener a, com.applovin.impl.sdk.ad.b_2 b) {}
}
