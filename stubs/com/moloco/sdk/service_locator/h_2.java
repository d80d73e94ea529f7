// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.service_locator;

public class h_2 {
    public static kotlin.jvm.functions.Function0<Object> a() { return () -> null; }
    public static kotlin.jvm.functions.Function0<Object> b() { return () -> null; }
}
