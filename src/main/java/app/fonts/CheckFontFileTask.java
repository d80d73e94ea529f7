/*
 * Reports, as a boxed Boolean, whether a font download can be skipped, by checking the owner's
 * file path and download-folder path. The body never suspends. DownloadFontsJob runs it on the IO
 * dispatcher as its first step. On true, the job skips downloading and goes straight to signalling
 * success.
 */
package app.fonts;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "elvibex.office.viewer.filereader.font.FontHelper$checkFontFile$2", f = "FontHelper.kt", l = {}, m = "invokeSuspend", v = 2)
public final class CheckFontFileTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Downloader whose filePath and dirPath are checked; the job that creates this task passes in
    // its own owner.
    public final FontDownloader owner;

    public CheckFontFileTask(FontDownloader fontDownloader, Continuation<? super CheckFontFileTask> completion) {
        super(2, (Continuation) completion);
        this.owner = fontDownloader;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new CheckFontFileTask(this.owner, (Continuation) completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh task through create, then runs its body at once with Unit as the resume
        // value, so the result comes back directly.
        return ((CheckFontFileTask) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        boolean downloaded;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the task was resumed with a failure; with no suspension points, this first
        // run is the only resume it handles.
        ResultKt.throwOnFailure(result);
        File file = new File(this.owner.filePath);
        // True when the font file exists and the download folder does not.
        if (file.exists() && !new File(this.owner.dirPath).exists()) {
            downloaded = true;
        } else {
            downloaded = false;
        }
        return Boolean.valueOf(downloaded);
    }
}
