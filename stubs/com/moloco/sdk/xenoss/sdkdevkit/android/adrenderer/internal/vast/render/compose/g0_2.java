// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose;

public class g0_2 implements kotlin.jvm.functions.Function0<Object> {
    @Override public Object invoke() { return kotlin.Unit.INSTANCE; }
}
