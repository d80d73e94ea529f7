/*
 * A coroutine body whose result is always false. invoke() builds a fresh instance and runs its
 * single step, but ignores that step's result and returns Boolean.FALSE itself. The body has no
 * suspension points, so it needs no label state.
 */
package app.async;

import elvibex.office.viewer.filereader.utils.debug.SettingsStore;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "elvibex.office.viewer.filereader.viewer.wps.pdf2word.task.PDF2WordTask$isTestConvertErrorDialog$2", f = "PDF2WordTask.kt", l = {}, m = "invokeSuspend", v = 2)
public final class TestConvertErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DecorViewCallback callback;
    public final StateController controller;

    public TestConvertErrorCoroutine(DecorViewCallback decorViewCallback, StateController stateController, Continuation continuation) {
        super(2, continuation);
        this.callback = decorViewCallback;
        this.controller = stateController;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        // Copies the captured callback and controller into a new instance bound to the given
        // completion.
        return (Continuation<Unit>) (Continuation) new TestConvertErrorCoroutine(this.callback, this.controller, completion);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        ((TestConvertErrorCoroutine) (Object) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
        return Boolean.FALSE;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure. Otherwise the body finishes at
        // once.
        ResultKt.throwOnFailure(object);
        SettingsStore.Factory factory = SettingsStore.factory;
        return Boolean.FALSE;
    }
}
