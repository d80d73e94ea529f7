/*
 * A coroutine context element keyed by a LockKey, which marks a context as already holding a given
 * mutex. All context operations delegate to the Kotlin default element behaviour, so this element
 * acts as a one-entry context.
 */
package com.moloco.sdk.internal.utils;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AttributeReader implements CoroutineContext.Element {
    @NotNull
    public final LockKey key;

    @Override
    public final <R> R fold(R r, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> function2) {
        // A single element folds by applying the operation once, to the initial value and this
        // element.
        return function2.invoke(r, this);
    }

    @Override
    @Nullable
    public final <E extends CoroutineContext.Element> E get(@NotNull CoroutineContext.Key<E> otherKey) {
        return CoroutineContext.Element.DefaultImpls.get(this, otherKey);
    }

    @Override
    public final CoroutineContext.Key<?> getKey() {
        // The key is the LockKey passed to the constructor, so context lookups with that key find
        // this element.
        return this.key;
    }

    @Override
    @NotNull
    public final CoroutineContext minusKey(@NotNull CoroutineContext.Key<?> otherKey) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, otherKey);
    }

    @Override
    @NotNull
    public final CoroutineContext plus(@NotNull CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    public AttributeReader(@NotNull LockKey key) {
        this.key = key;
    }
}
