/*
 * Overwrites PrefsHolder.paths with a snapshot list by clearing it and then adding every snapshot
 * entry. create builds a new instance around the same snapshot and a new continuation, and invoke
 * calls create and then invokeSuspend on the result.
 */
package app.loadfile;

import prefs.PrefsHolder;

import Di.K_2;

import di.C_2;

import si.p;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ki.e_2(c = "elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo$deleteUnreadPdfFiles$2$2", f = "LoadFileRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class ReplaceSavedListAction extends ki.i_2 implements p {
    // The list written into PrefsHolder.paths; DeleteUnreadPdfFilesAction passes its filtered copy
    // of that same shared list.
    public final ArrayList<String> $cacheSnapshot;

    public ReplaceSavedListAction(ArrayList<String> snapshot, ii.e_2<? super ReplaceSavedListAction> continuation) {
        super(2, (ii.e_2) continuation);
        this.$cacheSnapshot = snapshot;
    }

    @Override
    @NotNull
    public final ii.e_2<C_2> create(Object value, @NotNull ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new ReplaceSavedListAction(this.$cacheSnapshot, (ii.e_2) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReplaceSavedListAction) (Object) create((K_2) scope, (ii.e_2) completion)).invokeSuspend(C_2.a);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        ji.a_2 coroutineSingletons = ji.a_2.COROUTINE_SUSPENDED;
        di.o_2.b(result);
        PrefsHolder prefsHolder = PrefsHolder.INSTANCE;
        prefsHolder.getClass();
        ArrayList paths = PrefsHolder.paths;
        paths.clear();
        prefsHolder.getClass();
        // The result is addAll's Boolean: an empty snapshot leaves the list cleared and returns
        // FALSE, and a non-empty one returns TRUE.
        return Boolean.valueOf(paths.addAll(this.$cacheSnapshot));
    }
}
