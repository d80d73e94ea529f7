// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class x2_2 {
    public static void B(com.applovin.sdk.AppLovinPostbackListener a, String b) {}
    public static void g(com.applovin.sdk.AppLovinAdRewardListener a, com.applovin.sdk.AppLovinAd b, java.util.Map c) {}
    public static void i(com.applovin.sdk.AppLovinBidTokenCollectionListener a, String b) {}
    public static void o(com.applovin.impl.sdk.nativeAd.AppLovinNativeAdEventListener a, com.applovin.impl.sdk.nativeAd.AppLovinNativeAd b) {}
}
