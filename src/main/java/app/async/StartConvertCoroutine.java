/*
 * A coroutine that checks a PDF before converting it and then starts the conversion. On its first
 * step it opens the file to count pages. If the document needs a password, it launches a password
 * coroutine on the main dispatcher and hands it the continuation. If opening fails, it resumes
 * with Failed, and otherwise with Success carrying the page count. When resumed with Success, it
 * posts any non-empty message to the listener and then suspends on callback.startConvert. Failed
 * and Locked results post a runnable to the callback's handler instead.
 */
package app.async;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import app.cache.model.FileModel;
import app.dispatch.ViewUpdateTask;

import kotlinx.coroutines.CoroutineScope;

import androidx.appcompat.app.AppCompatActivity;

import app.download.ContinuationUtilsKt;
import logging.Logger;
import app.pdfcheck.PasswordCheckCoroutine;
import app.pdfcheck.PdfChecker;
import strings.StringLookup;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import lib.pdfeditor.ZjPDFCore;

import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "elvibex.office.viewer.filereader.viewer.wps.pdf2word.task.PDF2WordTask$startConvertWithoutPwd$2", f = "PDF2WordTask.kt", l = {102, 121}, m = "invokeSuspend", v = 2)
public final class StartConvertCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Resume point: 0 means not started, 1 means waiting for the check result, and 2 means waiting
    // for startConvert. Any other value throws IllegalStateException.
    public int label;
    public final AppCompatActivity activity;
    public final CoroutineScope scope;
    public final FileModel fileModel;
    public final DecorViewCallback callback;
    public final PdfChecker.ConvertListener listener;

    public StartConvertCoroutine(AppCompatActivity appCompatActivity, CoroutineScope coroutineScope, FileModel fileModel, DecorViewCallback decorViewCallback, PdfChecker.ConvertListener convertListener, Continuation<? super StartConvertCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = appCompatActivity;
        this.scope = coroutineScope;
        this.fileModel = fileModel;
        this.callback = decorViewCallback;
        this.listener = convertListener;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new StartConvertCoroutine(this.activity, this.scope, this.fileModel, this.callback, this.listener, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Object create = create((CoroutineScope) object, (Continuation) object2);
        return ((StartConvertCoroutine) create).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i2 = this.label;
        FileModel fileModel = this.fileModel;
        if (i2 != 0) {
            // Label 1 means the check result arrived as object. After the failure check, execution
            // falls through to the result handling below.
            if (i2 == 1) {
                ResultKt.throwOnFailure(object);
            } else if (i2 == 2) {
                ResultKt.throwOnFailure(object);
                return Unit.INSTANCE;
            } else {
                throw new IllegalStateException(StringLookup.lookup("", ""));
            }
        } else {
            ResultKt.throwOnFailure(object);
            PdfChecker pdfChecker = PdfChecker.INSTANCE;
            AppCompatActivity appCompatActivity = this.activity;
            String str = fileModel.path;
            // The label is set before a possible suspension so that a later resume lands in the
            // result-handling path.
            this.label = 1;
            // The continuation wraps this coroutine's intercepted form. Each of the three branches
            // below resumes it or hands it on.
            CancellableContinuationImpl continuation = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(this), 1);
            continuation.initCancellability();
            ZjPDFCore zjPDFCore = null;
            try {
                ZjPDFCore zjPDFCore2 = new ZjPDFCore(appCompatActivity, str);
                // If constructing the core or counting pages throws, the error is logged and
                // zjPDFCore stays null, which leads to a Failed result.
                zjPDFCore2.countPages();
                zjPDFCore = zjPDFCore2;
            } catch (Exception e4) {
                Logger.log(StringLookup.lookup("", ""), e4);
            }
            if (zjPDFCore != null && zjPDFCore.needsPassword()) {
                // The password prompt is launched on the dispatcher read below.
                CoroutineDispatcher scheduler = Dispatchers.getDefault();
                MainCoroutineDispatcher dispatcher = Dispatchers.getMain();
                // The core and the continuation go to PasswordCheckCoroutine. This branch neither
                // destroys the core nor resumes the continuation itself.
                BuildersKt.launch(this.scope, dispatcher, CoroutineStart.DEFAULT, new PasswordCheckCoroutine(appCompatActivity, zjPDFCore, continuation, null));
            } else if (zjPDFCore == null) {
                ContinuationUtilsKt.resumeSafely(continuation, PdfChecker.Result.Failed.INSTANCE);
            } else {
                int countPages = zjPDFCore.countPages();
                // The core is released only on this path, after its page count has been read.
                zjPDFCore.onDestroy();
                ContinuationUtilsKt.resumeSafely(continuation, new PdfChecker.Result.Success(countPages, ""));
            }
            // getResult returns the value right away if the continuation was already resumed.
            // Otherwise it returns COROUTINE_SUSPENDED, and this call returns until a resume
            // re-enters with label 1.
            object = continuation.getResult();
            CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
            if (object == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        PdfChecker.Result result = (PdfChecker.Result) object;
        boolean z = result instanceof PdfChecker.Result.Success;
        PdfChecker.ConvertListener convertListener = this.listener;
        DecorViewCallback decorViewCallback = this.callback;
        if (z) {
            PdfChecker.Result.Success success = (PdfChecker.Result.Success) result;
            // The message is posted only when it is non-empty; for example, Success(12, "") posts
            // nothing and goes straight to startConvert with Pair(12, "").
            if (success.message.length() > 0) {
                decorViewCallback.handler.post(new ActionDispatcher(0, convertListener, (PdfChecker.Result.Success) result));
            }
            Pair pair = new Pair(new Integer(success.pageCount), success.message);
            this.label = 2;
            // This coroutine is passed as startConvert's continuation. If startConvert suspends,
            // the later resume enters with label 2 and returns Unit.
            if (this.callback.startConvert(this.activity, this.scope, fileModel, pair, this.listener, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        } else {
            // A result that is not Success, Failed or Locked posts nothing.
            if (result instanceof PdfChecker.Result.Failed) {
                decorViewCallback.handler.post(new ContinuationRunnable(0, convertListener));
            } else if (result instanceof PdfChecker.Result.Locked) {
                decorViewCallback.handler.post(new ViewUpdateTask(2, convertListener));
            }
        }
        return Unit.INSTANCE;
    }
}
