// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: no ad loads and nothing goes to the network.
package com.google.android.gms.ads.nativead;

public class NativeAdView extends android.widget.FrameLayout {
    public com.google.android.gms.internal.ads.zzbmz b;
    public NativeAdView(android.content.Context a) { super(a); }
}
