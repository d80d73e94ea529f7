/*
 * Creates a fresh, empty font file inside the owner's download folder and returns it in a
 * FileResult, without suspending. The folder at dirPath is deleted with its contents and
 * recreated. Then a file named from the row name plus a looked-up string is deleted if present and
 * created again. DownloadFontsJob runs this on the IO dispatcher after a successful download and
 * passes the file to its move and copy steps.
 */
package app.fonts;

import strings.StringLookup;

import java.io.File;
import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "elvibex.office.viewer.filereader.font.FontHelper$prepareDownload$2", f = "FontHelper.kt", l = {}, m = "invokeSuspend", v = 2)
public final class PrepareDownloadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FontDownloader owner;

    public PrepareDownloadTask(FontDownloader fontDownloader, Continuation<? super PrepareDownloadTask> completion) {
        super(2, (Continuation) completion);
        this.owner = fontDownloader;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new PrepareDownloadTask(this.owner, (Continuation) completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        return ((PrepareDownloadTask) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value; the body has no suspension points, so this first run is
        // the only resume.
        ResultKt.throwOnFailure(result);
        FontDownloader fontDownloader = this.owner;
        try {
            File file = new File(fontDownloader.dirPath);
            if (file.exists()) {
                // Removing the whole folder clears anything left from an earlier attempt before
                // mkdirs rebuilds it.
                FilesKt.deleteRecursively(file);
            }
            file.mkdirs();
            File fontFile = new File(file, fontDownloader.row.name + StringLookup.lookup("", ""));
            if (fontFile.exists()) {
                // The folder was just recreated, so this delete matters only if the recursive
                // deletion above left the file in place.
                fontFile.delete();
            }
            fontFile.createNewFile();
            return new FileResult(fontFile, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) {
                return new FileResult(null, AttributeReader.IO_ERROR);
            }
            return new FileResult(null, AttributeReader.CREATE_FAILED);
        }
    }
}
