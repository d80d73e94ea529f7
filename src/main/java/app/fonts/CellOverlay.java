package app.fonts;

import app.core.TaskWrapper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * A catalog family was asked for (FontCatalog.launchFamilyTask): unless it is being fetched already, it
 * is marked as downloading, the one who asked hears of it, and its download job starts (kept in
 * FontCatalog.jobs); the job tells the one who asked how it ended.
 */
public final class CellOverlay extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FontFamily family;
    public final TaskWrapper didChange;
    public final FontActionContext context;

    public CellOverlay(FontFamily family, TaskWrapper didChange, FontActionContext context, Continuation completion) {
        super(2, completion);
        this.family = family;
        this.didChange = didChange;
        this.context = context;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new CellOverlay(family, didChange, context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CellOverlay) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        String name = family.row.name;
        if (FontCatalog.typefaceCache.putIfAbsent(name, family) != null) return Unit.INSTANCE;
        family.setState(DecorViewCallback.DOWNLOADING);
        FontDownloader downloader = new FontDownloader(family);
        FontCatalog.jobs.put(name, BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new DownloadFontsJob(downloader, didChange, context.getContext().getApplicationContext(), null)));
        return Unit.INSTANCE;
    }
}
