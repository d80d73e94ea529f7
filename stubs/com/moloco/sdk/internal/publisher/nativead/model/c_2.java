// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.publisher.nativead.model;

public class c_2 {
    public int a;
    public int b;
    public int c;
    public int d;
}
