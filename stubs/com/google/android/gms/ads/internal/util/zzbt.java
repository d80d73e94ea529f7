// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: no ad loads and nothing goes to the network.
package com.google.android.gms.ads.internal.util;

public class zzbt {
    public zzbt(android.content.Context a, String b, String c, Object d) {}
    public void b() {}
}
