// Stand-in for Play services measurement, written from this program's calls: only the protobuf varint-size helper it uses.
package com.google.android.gms.internal.measurement;

public class zzit {
    /** Bytes the unsigned varint of a takes (1 to 5). */
    public static int f(int a) {
        int n = 1;
        while ((a & ~0x7F) != 0) { a >>>= 7; n++; }
        return n;
    }
}
