// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: no ad loads and nothing goes to the network.
package com.google.android.gms.ads.internal;

public class zzt {
    public static final zzt C = new zzt();
    public final com.google.android.gms.ads.internal.util.zzs c = new com.google.android.gms.ads.internal.util.zzs();
}
