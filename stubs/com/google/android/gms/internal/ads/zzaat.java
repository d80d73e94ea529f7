// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: no ad loads and nothing goes to the network.
package com.google.android.gms.internal.ads;

public interface zzaat {
    wl g(int a, zzbg b, int[] c);
}
