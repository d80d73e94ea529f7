// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.ilrd.provider;

public class d_2 {
    public final kotlinx.coroutines.flow.MutableStateFlow<Object> f = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);
    public final kotlinx.coroutines.flow.MutableStateFlow<Object> e = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);
}
