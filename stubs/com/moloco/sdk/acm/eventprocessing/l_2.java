// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.acm.eventprocessing;

public class l_2 {
    public kotlinx.coroutines.CoroutineScope d;
    /** The block to launch: nothing to process without the SDK. */
    public static kotlin.jvm.functions.Function2<Object, Object, Object> a(l_2 a, Object b) { return (scope, continuation) -> kotlin.Unit.INSTANCE; }
}
