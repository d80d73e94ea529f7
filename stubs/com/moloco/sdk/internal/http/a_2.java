// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.http;

public class a_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;
    public final Object first;
    public final Object second;
    public a_2(int kind, Object first, Object second) { this.kind = kind; this.first = first; this.second = second; }
    @Override public Object invoke(Object a) { return kotlin.Unit.INSTANCE; }
}
