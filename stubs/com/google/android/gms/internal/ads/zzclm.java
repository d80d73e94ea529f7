// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: no ad loads and nothing goes to the network.
package com.google.android.gms.internal.ads;

public class zzclm {
    public Holder A1() { return null; }
    public static class Holder { public void P5(com.google.android.gms.ads.internal.client.zzfw a) {} }
}
