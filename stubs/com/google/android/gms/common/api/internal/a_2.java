// Stand-in for Play services base, written from this program's calls: nothing connects to Play services.
package com.google.android.gms.common.api.internal;

public class a_2 {
    public final java.util.concurrent.locks.ReentrantLock l = new java.util.concurrent.locks.ReentrantLock();
    public android.os.Bundle h;
    public Object i;
    public boolean k;
    public Result j;
    public Callbacks d;
    public static final class Result { public boolean n0() { return false; } }
    public interface Callbacks { void onConnectionSuspended(int cause); }
    public static void i(a_2 a) {}
    public static void h(a_2 a, int cause) {}
}
