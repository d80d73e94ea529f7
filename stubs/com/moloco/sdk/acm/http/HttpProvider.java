// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.acm.http;

public class HttpProvider implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public HttpProvider(int kind) { this.kind = kind; }
    @Override public Object invoke() { return null; }
}
