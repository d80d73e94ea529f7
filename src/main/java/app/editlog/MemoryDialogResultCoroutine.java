/*
 * The main-dispatcher step of the storage check. It hands the low-storage flag captured by
 * CheckMemoryDialogCoroutine to the onResult callback and completes without ever suspending, so it
 * has no label and invokeSuspend runs straight through. create copies both captured values into a
 * new instance, and invoke runs that instance with Unit, which is how withContext drives it.
 */
package app.editlog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "elvibex.office.viewer.filereader.utils.StorageUtils$checkShowMemoryOrOtherDialog$1$1", f = "StorageUtils.kt", l = {}, m = "invokeSuspend", v = 2)
public final class MemoryDialogResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1<Boolean, Unit> $onResult;
    // True when the caller saw fewer than 52428800 bytes free.
    public final boolean $ss10MB;

    public MemoryDialogResultCoroutine(Function1<? super Boolean, Unit> function1, boolean z, Continuation<? super MemoryDialogResultCoroutine> continuation) {
        // Arity 2 matches Function2: a scope plus a continuation.
        super(2, (Continuation) continuation);
        this.$onResult = (Function1<Boolean, Unit>) function1;
        this.$ss10MB = z;
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation) new MemoryDialogResultCoroutine(this.$onResult, this.$ss10MB, (Continuation) continuation);
    }

    @Nullable
    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((MemoryDialogResultCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Nullable
    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result is a failure, before the callback is reached.
        ResultKt.throwOnFailure(obj);
        // The callback runs on the dispatcher that invoked this block, which is the main one when
        // started from CheckMemoryDialogCoroutine.
        this.$onResult.invoke(Boolean.valueOf(this.$ss10MB));
        return Unit.INSTANCE;
    }
}
