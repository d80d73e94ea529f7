// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.publisher;

public class h0_2 {
    public final Holder h = new Holder();
    public static final class Holder { public Object b; }
    public Object c() { return null; }
}
