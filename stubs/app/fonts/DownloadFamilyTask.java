/*
 * Stand-in for the font download server's client: the server can't be had, so every family is reported
 * unavailable (the one who asked hears it through FontCatalog.downloadFamily) and nothing is fetched.
 */
package app.fonts;

import android.content.Context;

import app.core.TaskWrapper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DownloadFamilyTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FontDownloader owner;
    public final TaskWrapper request;
    public final Context context;

    public DownloadFamilyTask(FontDownloader owner, TaskWrapper request, Context context, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.request = request;
        this.context = context;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DownloadFamilyTask(owner, request, context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DownloadFamilyTask) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        FontCatalog.downloadFamily(owner, AttributeReader.UNAVAILABLE, request);
        return Boolean.FALSE;
    }
}
