/*
 * Declares one suspending read whose result comes back as an Object through a Kotlin continuation.
 */
package com.moloco.sdk.internal.services.usertracker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AttributeReader {
    @Nullable
    Object read(@NotNull ContinuationImpl continuation);
}
