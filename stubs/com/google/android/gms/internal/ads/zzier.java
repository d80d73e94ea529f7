// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: only the protobuf tag-size helper it uses.
package com.google.android.gms.internal.ads;

public class zzier {
    /** Bytes a protobuf tag for field number a takes: the varint of (a << 3). */
    public static int b(int a) {
        int tag = a << 3;
        int n = 1;
        while ((tag & ~0x7F) != 0) { tag >>>= 7; n++; }
        return n;
    }
}
