// Stand-in for the Google Mobile Ads mediation adapters, written from this program's calls: no ad loads and nothing goes to the network.
package com.google.ads.mediation.moloco;

public class MolocoNativeAd {
    public static void a(MolocoNativeAd a, android.view.View b) {}
    public static void b(MolocoNativeAd a, android.view.View b) {}
}
