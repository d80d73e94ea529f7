// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: no ad loads and nothing goes to the network.
package com.google.android.gms.internal.ads;

public class zzbve {
    public final Codec b = new Codec();
    public String d;
    public static final class Codec { public Object h(Object a) { return a; } }
}
