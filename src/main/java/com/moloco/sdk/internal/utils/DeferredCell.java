/*
 * Runs a block while holding a mutex, and does not lock again when the current coroutine context
 * already carries the marker for that mutex.
 */
package com.moloco.sdk.internal.utils;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.sync.Mutex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeferredCell {
    @Nullable
    public static final Object withReentrantLock(@NotNull Mutex mutex, @NotNull Function1 exceptionHandler, @NotNull ContinuationImpl continuation2) {
        LockKey aiAttributeKey = new LockKey(mutex);
        // Key already present in the current context: invoke the block directly
        if (continuation2.getContext().get(aiAttributeKey) != null) {
            return exceptionHandler.invoke(continuation2);
        }
        // Otherwise the block runs through LockedBlock, which receives the mutex and block, in a
        // context that now carries the marker element.
        return BuildersKt.withContext(new AttributeReader(aiAttributeKey), new LockedBlock(mutex, exceptionHandler, null), continuation2);
    }
}
