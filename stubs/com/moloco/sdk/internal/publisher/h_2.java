// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.publisher;

public class h_2 {
    public final int kind;
    public final Object target;
    public h_2(int kind, Object target) { this.kind = kind; this.target = target; }
}
