// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.publisher;

public class q0_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public q0_2(int kind, Object first, Object second) { this.kind = kind; this.first = first; this.second = second; }
}
