/*
 * Combines two Boolean values into their logical AND, shaped as a three-argument suspend lambda
 * whose last argument is the continuation. invoke unboxes both flags, copies them into a fresh
 * instance and runs invokeSuspend at once; that never returns the suspended marker, so the result
 * is available immediately.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.WebviewAd$isAdDisplaying$2$1", f = "WebviewAd.kt", l = {}, m = "invokeSuspend")
public final class IsAdDisplayingContinuation extends SuspendLambda implements Function3 {
    public boolean firstFlag;
    public boolean secondFlag;

    public IsAdDisplayingContinuation(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object firstFlag, Object secondFlag, Object obj) {
        boolean booleanValue = ((Boolean) firstFlag).booleanValue();
        boolean booleanValue2 = ((Boolean) secondFlag).booleanValue();
        // A new instance per call keeps each call's flags apart. The arity of 3 matches Function3.
        IsAdDisplayingContinuation isAdDisplayingContinuation = new IsAdDisplayingContinuation(3, (Continuation) obj);
        isAdDisplayingContinuation.firstFlag = booleanValue;
        isAdDisplayingContinuation.secondFlag = booleanValue2;
        return isAdDisplayingContinuation.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value carries a failure; invoke always passes Unit, so this
        // falls through.
        ResultKt.throwOnFailure(obj);
        // For example, true and false give false; the result is returned boxed as a Boolean.
        return Boolean.valueOf(this.firstFlag && this.secondFlag);
    }

}
