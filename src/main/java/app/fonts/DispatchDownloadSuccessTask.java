/*
 * Marks a font downloader as downloaded and hands it to the request's target as a success
 * callback, in one coroutine body that never suspends. DownloadFontsJob launches it on the main
 * dispatcher in two cases: when the font is already in place, and after a finished download and
 * copy.
 */
package app.fonts;

import app.core.TaskWrapper;
import app.pdf.signedit.SignEditTarget;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "elvibex.office.viewer.filereader.font.FontHelper$dispatchDownloadSuccess$1", f = "FontHelper.kt", l = {}, m = "invokeSuspend", v = 2)
public final class DispatchDownloadSuccessTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FontDownloader owner;
    // The request's target is cast to SignEditTarget in invokeSuspend, so a target of any other
    // type makes the callback throw ClassCastException.
    public final TaskWrapper request;

    public DispatchDownloadSuccessTask(FontDownloader fontDownloader, TaskWrapper typefaceRequest, Continuation completion) {
        super(2, completion);
        this.owner = fontDownloader;
        this.request = typefaceRequest;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DispatchDownloadSuccessTask(this.owner, this.request, completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        // create copies both owner and request into the new instance, so every run sees the same
        // downloader and callback target.
        return ((DispatchDownloadSuccessTask) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The status is set before the callback, so the target receives a downloader already
        // marked with DownloadedStatus.
        this.owner.setStatus(DownloadedStatus.instance);
        ((SignEditTarget) this.request.target).onSuccess(this.owner);
        return Unit.INSTANCE;
    }
}
