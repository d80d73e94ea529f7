/*
 * Filters two shared path lists against a list of FileModel entries and writes each filtered copy
 * back through a dispatcher. It copies PdfCacheStore.paths and calls s_2.q on the copy with an
 * Ai.h_2 predicate built from the list; when that returns true, the copy goes to
 * ClearAndRestoreCacheAction. It then does the same with PrefsHolder.paths, a SelectionState
 * predicate and ReplaceSavedListAction. The label records which hand-off is pending, so a resumed
 * call continues at the right step.
 */
package app.loadfile;

import app.convert.PdfCacheStore;
import app.dispatch.SelectionState;
import app.cache.model.FileModel;
import prefs.PrefsHolder;
import strings.StringLookup;

import Di.K_2;
import Di.c0_2;

import di.C_2;

import ei.s_2;

import si.p;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ki.e_2(c = "elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo$deleteUnreadPdfFiles$2", f = "LoadFileRepo.kt", l = {504, 515}, m = "invokeSuspend", v = 2)
public final class DeleteUnreadPdfFilesAction extends ki.i_2 implements p {
    // 0 means not started, 1 means the cache write-back has been started and 2 means the
    // saved-list write-back has been started; any other value throws IllegalStateException.
    public int label;
    public final List<FileModel> $list;

    public DeleteUnreadPdfFilesAction(List<FileModel> list, ii.e_2<? super DeleteUnreadPdfFilesAction> continuation) {
        super(2, (ii.e_2) continuation);
        this.$list = list;
    }

    @Override
    @NotNull
    public final ii.e_2<C_2> create(Object value, @NotNull ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new DeleteUnreadPdfFilesAction(this.$list, (ii.e_2) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DeleteUnreadPdfFilesAction) (Object) create((K_2) scope, (ii.e_2) completion)).invokeSuspend(C_2.a);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        ArrayList cacheCopy;
        ji.a_2 coroutineSingletons = ji.a_2.COROUTINE_SUSPENDED;
        int state = this.label;
        List<FileModel> list = this.$list;
        // Resuming with label 1 falls through to the saved-list step below, and label 2 means both
        // steps are finished, so it returns C_2.a at once.
        if (state != 0) {
            if (state == 1) {
                di.o_2.b(result);
            } else {
                if (state != 2) {
                    throw new IllegalStateException(StringLookup.get("", ""));
                }
                di.o_2.b(result);
                return C_2.a;
            }
        } else {
            di.o_2.b(result);
            PdfCacheStore.INSTANCE.getClass();
            ArrayList cached = PdfCacheStore.paths;
            if (!cached.isEmpty()) {
                // The filter runs on this copy, so the shared list changes only inside
                // ClearAndRestoreCacheAction; an empty cache gives null and skips the step.
                cacheCopy = new ArrayList(cached);
            } else {
                cacheCopy = null;
            }
            // only write back when the filter actually removed entries
            if (cacheCopy != null && !cacheCopy.isEmpty() && s_2.q(cacheCopy, new Ai.h_2(3, list))) {
                Ki.c_2 coroutineContext = c0_2.a;
                Ei.g_2 dispatcher = Ii.s_2.a;
                ClearAndRestoreCacheAction clearAndRestoreCacheAction = new ClearAndRestoreCacheAction(cacheCopy, null);
                // The label is set before the call so that, when Di.g_2.f returns
                // COROUTINE_SUSPENDED, the resumed invocation skips straight to the saved-list
                // step.
                this.label = 1;
                if (Di.g_2.f(dispatcher, clearAndRestoreCacheAction, this) == coroutineSingletons) {
                    return coroutineSingletons;
                }
            }
        }
        PrefsHolder.INSTANCE.getClass();
        ArrayList saved = PrefsHolder.paths;
        // Uses the same copy, filter and write-back steps as the cache; an empty saved list gives
        // null and nothing is written.
        ArrayList savedCopy = !saved.isEmpty() ? new ArrayList(saved) : null;
        if (savedCopy != null && !savedCopy.isEmpty() && s_2.q(savedCopy, new SelectionState(4, list))) {
            Ki.c_2 coroutineContext2 = c0_2.a;
            Ei.g_2 dispatcher2 = Ii.s_2.a;
            ReplaceSavedListAction replaceSavedListAction = new ReplaceSavedListAction(savedCopy, null);
            this.label = 2;
            if (Di.g_2.f(dispatcher2, replaceSavedListAction, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return C_2.a;
    }
}
