// Stand-in for the preferences store's bundled protobuf writer (renamed in the first commit), written from app/click/MultiHandler's calls.
package androidx.datastore.preferences.protobuf;

public final class k_2 {
    /** The size in bytes of [value] written as an unsigned varint. */
    public static int j(int value) {
        if ((value & -128) == 0) return 1;
        if ((value & -16384) == 0) return 2;
        if ((value & -2097152) == 0) return 3;
        if ((value & -268435456) == 0) return 4;
        return 5;
    }
}
