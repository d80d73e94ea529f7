/*
 * A suspend lambda that checks free storage and reports the result on the main thread. On its
 * first run it compares the available bytes with a 50 MB threshold. It then switches to the main
 * dispatcher through withContext, where MemoryDialogResultCoroutine passes the flag to onResult.
 * label records the resume point: 0 before the switch, 1 after withContext resumes it; any other
 * value throws.
 */
package app.editlog;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.StorageInfo;
import strings.StringLookup;

@DebugMetadata(c = "elvibex.office.viewer.filereader.utils.StorageUtils$checkShowMemoryOrOtherDialog$1", f = "StorageUtils.kt", l = {22}, m = "invokeSuspend", v = 2)
public final class CheckMemoryDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppCompatActivity $activity;
    public final Function1<Boolean, Unit> $onResult;
    // State-machine position, read and advanced by invokeSuspend.
    public int label;

    public CheckMemoryDialogCoroutine(AppCompatActivity appCompatActivity, Function1<? super Boolean, Unit> function1, Continuation<? super CheckMemoryDialogCoroutine> continuation) {
        // Arity 2 matches Function2: a scope plus a continuation.
        super(2, (Continuation) continuation);
        this.$activity = appCompatActivity;
        this.$onResult = (Function1<Boolean, Unit>) function1;
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        // Each start gets a fresh instance, so label always begins at 0.
        return (Continuation) new CheckMemoryDialogCoroutine(this.$activity, this.$onResult, (Continuation) continuation);
    }

    @Nullable
    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Builds a new instance for this scope and continuation and runs it straight away with
        // Unit as the initial result.
        return ((CheckMemoryDialogCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Nullable
    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        if (i == 0) {
            // Rethrows if the value passed in is a failure result rather than Unit.
            ResultKt.throwOnFailure(obj);
            // The instance is discarded; the byte count below comes from a static call.
            new StorageInfo();
            // Less than 50 MB left.
            boolean isLowStorage = StorageInfo.getAvailableBytes() < 52428800L;
            MainCoroutineDispatcher main = Dispatchers.getMain();
            // isLowStorage is true under 52428800 bytes (50 × 1024 × 1024); for example, 40 MB
            // free gives true and 60 MB gives false.
            MemoryDialogResultCoroutine memoryDialogResultCoroutine = new MemoryDialogResultCoroutine(this.$onResult, isLowStorage, null);
            // Set before the call so that a later resume lands in the label 1 branch.
            this.label = 1;
            // If withContext suspends, the marker is passed up; otherwise control falls through
            // and the method returns Unit immediately.
            if (BuildersKt.withContext(main, memoryDialogResultCoroutine, this) == suspended) {
                return suspended;
            }
        } else if (i == 1) {
            // Resumed after withContext; any failure from the main-thread block is rethrown here.
            ResultKt.throwOnFailure(obj);
        } else {
            throw new IllegalStateException(StringLookup.resolve("", ""));
        }
        return Unit.INSTANCE;
    }
}
