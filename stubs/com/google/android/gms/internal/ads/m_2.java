// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: no ad loads and nothing goes to the network.
package com.google.android.gms.internal.ads;

public class m_2 {
    public m_2(int a, zzbg b, int c, zzaaq d, int e, String f, String g) {}
}
