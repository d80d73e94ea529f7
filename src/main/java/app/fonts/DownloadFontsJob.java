/*
 * Runs one font download as a resumable coroutine that moves each file operation to the IO
 * dispatcher and resumes here between them. The path is: check whether the font is already in
 * place, download the family, create an empty file in a fresh folder, move the font using that
 * file, copy via EditLogCopier using the owner's temp path, then delete the download folder and
 * launch DispatchDownloadSuccessTask on the main dispatcher. Failures caught along the way are
 * reported through FontCatalog.downloadFamily with a reason. The fields step, startTime and result
 * carry state across suspensions. Each run that finishes without suspending or throwing logs and
 * removes the row's name from FontCatalog.typefaceCache.
 */
package app.fonts;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import app.core.TaskWrapper;
import app.editlog.EditLogCopier;
import app.editlog.EditLogs;
import logging.Logger;
import strings.StringLookup;

import android.content.Context;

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

@DebugMetadata(c = "elvibex.office.viewer.filereader.font.FontHelper$downloadFonts$job$1", f = "FontHelper.kt", l = {95, 99, 105, 108, 111}, m = "invokeSuspend", v = 2)
public final class DownloadFontsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final FontDownloader owner;
    public final TaskWrapper request;
    // Milliseconds taken just before the download step. It is saved before every later suspension,
    // so the elapsed time logged at the end covers download, prepare, move and copy, but not the
    // initial check.
    public long startTime;
    // Prepared FileResult, kept across the move suspension because the copy step still needs its
    // file. It is cleared before the last suspension.
    public FileResult result;
    // Resume point. It is 0 on the first run, then 1 to 5 after the check, download, prepare, move
    // and copy calls. Any other value throws IllegalStateException.
    public int step;

    public DownloadFontsJob(FontDownloader fontDownloader, TaskWrapper typefaceRequest, Context context, Continuation completion) {
        super(2, completion);
        this.owner = fontDownloader;
        this.request = typefaceRequest;
        this.context = context;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DownloadFontsJob(this.owner, this.request, this.context, completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        return ((DownloadFontsJob) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int currentStep = this.step;
        TaskWrapper typefaceRequest = this.request;
        FontDownloader fontDownloader = this.owner;
        // The row's name is both the cache key removed on exit and the name written in the timing
        // log.
        RowWrapper rowWrapper = fontDownloader.row;
        // Each resumed step jumps to the code that follows the call it suspended on.
        finished:
        {
            Throwable failure;
            failed:
            {
                suspended:
                {
                    long currentTimeMillis;
                    copied:
                    {
                        FileResult prepared;
                        Object moveResult;
                        moved:
                        {
                            Object prepareResult;
                            prepareDone:
                            {
                                Object downloadResult;
                                downloadDone:
                                {
                                    Object checkResult;
                                    if (currentStep != 0) {
                                        if (currentStep != 1) {
                                            if (currentStep != 2) {
                                                if (currentStep != 3) {
                                                    if (currentStep != 4) {
                                                        if (currentStep != 5) {
                                                            // Only steps 0 to 5 have a resume point.
                                                            throw new IllegalStateException(StringLookup.lookup("", ""));
                                                        }
                                                        // Step 5 resumes after the copy. Only the start time
                                                        // is restored, since cleanup needs nothing else.
                                                        currentTimeMillis = this.startTime;
                                                        try {
                                                            ResultKt.throwOnFailure(resumeValue);
                                                            break copied;
                                                        } catch (Exception e) {
                                                            failure = e;
                                                            break failed;
                                                        }
                                                    }
                                                    currentTimeMillis = this.startTime;
                                                    // Locals do not survive a suspension, so the
                                                    // prepared result is read back from the field that
                                                    // was set before the move call.
                                                    prepared = this.result;
                                                    try {
                                                        ResultKt.throwOnFailure(resumeValue);
                                                        moveResult = resumeValue;
                                                        break moved;
                                                    } catch (Exception e) {
                                                        failure = e;
                                                        break failed;
                                                    }
                                                }
                                                // Step 3 resumes with the prepare result. A failure
                                                // is routed to the same reason reporting as the
                                                // later steps.
                                                currentTimeMillis = this.startTime;
                                                try {
                                                    ResultKt.throwOnFailure(resumeValue);
                                                    prepareResult = resumeValue;
                                                    break prepareDone;
                                                } catch (Exception e) {
                                                    failure = e;
                                                    break failed;
                                                }
                                            }
                                            // Step 2 resumes with the Boolean download result.
                                            currentTimeMillis = this.startTime;
                                            ResultKt.throwOnFailure(resumeValue);
                                            downloadResult = resumeValue;
                                            break downloadDone;
                                        }
                                        // Step 1 resumes with the Boolean from CheckFontFileTask.
                                        ResultKt.throwOnFailure(resumeValue);
                                        checkResult = resumeValue;
                                    } else {
                                        ResultKt.throwOnFailure(resumeValue);
                                        FontCatalog fontCatalog = FontCatalog.instance;
                                        String message = StringLookup.lookup("", "");
                                        fontCatalog.getClass();
                                        FontCatalog.logDebug(message);
                                        // The step is set before the call. If withContext
                                        // suspends, the next invokeSuspend enters the step-1
                                        // branch instead of starting over.
                                        this.step = 1;
                                        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                                        // withContext returns the task's Boolean, or
                                        // COROUTINE_SUSPENDED if the IO work is still running. In
                                        // that case this method returns the marker and is resumed
                                        // later with the value.
                                        checkResult = BuildersKt.withContext(Dispatchers.getIO(), new CheckFontFileTask(fontDownloader, null), this);
                                        if (checkResult == coroutineSingletons) {
                                            break suspended;
                                        }
                                    }
                                    if ((Boolean) checkResult) {
                                        FontCatalog.instance.getClass();
                                        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                                        // The success task is launched in a new scope on the main
                                        // dispatcher, not as a child of this job, so this job
                                        // finishes without waiting for it.
                                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DispatchDownloadSuccessTask(fontDownloader, typefaceRequest, null));
                                        break finished;
                                    }
                                    // Timing starts only once a download is needed, so a font
                                    // found by the check is never timed.
                                    currentTimeMillis = System.currentTimeMillis();
                                    FontCatalog fontCatalog = FontCatalog.instance;
                                    this.startTime = currentTimeMillis;
                                    this.step = 2;
                                    fontCatalog.getClass();
                                    CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                                    // DownloadFamilyTask gets the request and context as well as
                                    // the owner; its result is read as a Boolean on resume.
                                    downloadResult = BuildersKt.withContext(Dispatchers.getIO(), new DownloadFamilyTask(fontDownloader, typefaceRequest, this.context, null), this);
                                    if (downloadResult == coroutineSingletons) {
                                        break suspended;
                                    }
                                }
                                // A false download result ends the job without calling
                                // downloadFamily and without a success callback; only the debug
                                // log and the cache removal happen.
                                if (!(Boolean) downloadResult) {
                                    FontCatalog fontCatalog = FontCatalog.instance;
                                    String message = StringLookup.lookup("", "");
                                    fontCatalog.getClass();
                                    FontCatalog.logDebug(message);
                                    FontCatalog.typefaceCache.remove(rowWrapper.name);
                                    return Unit.INSTANCE;
                                }
                                try {
                                    FontCatalog fontCatalog = FontCatalog.instance;
                                    // startTime is written back before each suspension, because
                                    // the local copy is lost when the method returns the suspended
                                    // marker.
                                    this.startTime = currentTimeMillis;
                                    this.step = 3;
                                    fontCatalog.getClass();
                                    CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                                    prepareResult = BuildersKt.withContext(Dispatchers.getIO(), new PrepareDownloadTask(fontDownloader, null), this);
                                    if (prepareResult == coroutineSingletons) {
                                        break suspended;
                                    }
                                } catch (Exception e) {
                                    failure = e;
                                    break failed;
                                }
                            }
                            try {
                                prepared = (FileResult) prepareResult;
                                File file = prepared.file;
                                // A null file means preparation failed. This branch always reports
                                // UNKNOWN, then falls through to the common exit.
                                if (file == null) {
                                    FontCatalog fontCatalog = FontCatalog.instance;
                                    AttributeReader reason = AttributeReader.UNKNOWN;
                                    fontCatalog.getClass();
                                    FontCatalog.downloadFamily(fontDownloader, reason, typefaceRequest);
                                    break finished;
                                }
                                FontCatalog fontCatalog = FontCatalog.instance;
                                String message = StringLookup.lookup("", "") + file.getAbsolutePath();
                                fontCatalog.getClass();
                                FontCatalog.logDebug(message);
                                // Stored so the copy step, which runs after the move suspension,
                                // can still reach the prepared file.
                                this.result = prepared;
                                this.startTime = currentTimeMillis;
                                this.step = 4;
                                CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                                // MoveFontTask receives the prepared file and yields a FileResult
                                // whose file or error decides the next branch.
                                moveResult = BuildersKt.withContext(Dispatchers.getIO(), new MoveFontTask(fontDownloader, file, null), this);
                                if (moveResult == coroutineSingletons) {
                                    break suspended;
                                }
                            } catch (Exception e) {
                                failure = e;
                                break failed;
                            }
                        }
                        try {
                            FileResult movedResult = (FileResult) moveResult;
                            if (movedResult.file == null) {
                                FontCatalog fontCatalog = FontCatalog.instance;
                                AttributeReader movedError = movedResult.error;
                                // Falls back to UNKNOWN when the move gives neither a file nor an
                                // error. For example, file null and error IO_ERROR reports
                                // IO_ERROR, while both null reports UNKNOWN.
                                AttributeReader reason = movedError == null ? AttributeReader.UNKNOWN : movedError;
                                fontCatalog.getClass();
                                FontCatalog.downloadFamily(fontDownloader, reason, typefaceRequest);
                                break finished;
                            }
                            FontCatalog fontCatalog = FontCatalog.instance;
                            String message = StringLookup.lookup("", "") + movedResult.file;
                            fontCatalog.getClass();
                            FontCatalog.logDebug(message);
                            EditLogs editLogs = EditLogs.instance;
                            File downloadedFile = prepared.file;
                            File targetFile = new File(fontDownloader.tempPath);
                            // Cleared before the last suspension; the prepared file is already
                            // held in a local that is passed to the copier.
                            this.result = null;
                            this.startTime = currentTimeMillis;
                            this.step = 5;
                            editLogs.getClass();
                            CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                            // The copier's result is not inspected, only whether it suspended.
                            // Completing without an exception counts as success.
                            if (BuildersKt.withContext(Dispatchers.getIO(), new EditLogCopier(targetFile, downloadedFile, null), this) == coroutineSingletons) {
                                break suspended;
                            }
                        } catch (Exception e) {
                            failure = e;
                            break failed;
                        }
                    }
                    try {
                        // Deleting the download folder after the copy leaves the state that
                        // CheckFontFileTask needs for a true result: the folder absent and the
                        // font file present.
                        FilesKt.deleteRecursively(new File(fontDownloader.dirPath));
                        // Elapsed time is now minus startTime. For example, a start of 1000 and an
                        // end of 3500 logs 2500 between the looked-up text pieces.
                        Logger.info(StringLookup.lookup("", "") + rowWrapper.name + StringLookup.lookup("", "") + (System.currentTimeMillis() - currentTimeMillis) + StringLookup.lookup("", ""));
                        FontCatalog.instance.getClass();
                        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DispatchDownloadSuccessTask(fontDownloader, typefaceRequest, null));
                        break finished;
                    } catch (Exception e) {
                        failure = e;
                        break failed;
                    }
                }
                // Reached only through a suspension break. Returning the marker tells the caller
                // this job will resume later through invokeSuspend.
                return coroutineSingletons;
            }
            // A caught exception is reported as IO_ERROR if it is an IOException and as UNKNOWN
            // otherwise, then falls through to the common exit.
            failure.printStackTrace();
            if (failure instanceof IOException) {
                FontCatalog fontCatalog = FontCatalog.instance;
                AttributeReader reason = AttributeReader.IO_ERROR;
                fontCatalog.getClass();
                FontCatalog.downloadFamily(fontDownloader, reason, typefaceRequest);
            } else {
                FontCatalog fontCatalog = FontCatalog.instance;
                AttributeReader reason = AttributeReader.UNKNOWN;
                fontCatalog.getClass();
                FontCatalog.downloadFamily(fontDownloader, reason, typefaceRequest);
            }
        }
        // Common exit for early success, full success and reported failures: a debug log, then
        // removal of the row's cached typeface entry.
        FontCatalog fontCatalog = FontCatalog.instance;
        String message = StringLookup.lookup("", "");
        fontCatalog.getClass();
        FontCatalog.logDebug(message);
        FontCatalog.typefaceCache.remove(rowWrapper.name);
        return Unit.INSTANCE;
    }
}
