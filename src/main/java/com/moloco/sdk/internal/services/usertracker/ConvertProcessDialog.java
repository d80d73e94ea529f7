/*
 * Holds the saved state of a suspended getIdentifier call on UserTrackerServiceImpl, so that the
 * call can resume where it stopped. L$0 and L$1 keep locals across suspension points, and result
 * receives the resumed value.
 */
package com.moloco.sdk.internal.services.usertracker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.services.usertracker.UserTrackerServiceImpl", f = "UserTrackerService.kt", l = {48, 33, 36}, m = "getIdentifier")
public final class ConvertProcessDialog extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object result;
    public int label;
    public final UserTrackerServiceImpl this$0;

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        // Setting the sign bit marks label as a resumption, so getIdentifier reuses this
        // continuation instead of wrapping a new one.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getIdentifier(this);
    }

    public ConvertProcessDialog(UserTrackerServiceImpl userTrackerServiceImpl, ContinuationImpl continuation2) {
        super(continuation2);
        this.this$0 = userTrackerServiceImpl;
    }
}
