/*
 * Replaces the contents of PdfCacheStore.paths with a snapshot list, then posts TRUE to the
 * application's refreshLiveData. create builds a fresh instance around the same snapshot and a new
 * continuation. invoke calls create and then invokeSuspend, so each run works on its own object
 * while sharing one snapshot list.
 */
package app.loadfile;

import app.convert.PdfCacheStore;

import Di.K_2;

import elvibex.office.viewer.filereader.base.ProApplication;

import androidx.lifecycle.B_2;

import di.C_2;

import si.p;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ki.e_2(c = "elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo$deleteUnreadPdfFiles$2$1", f = "LoadFileRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class ClearAndRestoreCacheAction extends ki.i_2 implements p {
    // The paths to write into the store; every instance made by create holds this same list
    // reference.
    public final ArrayList<String> $cacheSnapshot;

    public ClearAndRestoreCacheAction(ArrayList<String> snapshot, ii.e_2<? super ClearAndRestoreCacheAction> continuation) {
        super(2, (ii.e_2) continuation);
        this.$cacheSnapshot = snapshot;
    }

    @Override
    @NotNull
    public final ii.e_2<C_2> create(Object value, @NotNull ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new ClearAndRestoreCacheAction(this.$cacheSnapshot, (ii.e_2) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ClearAndRestoreCacheAction) (Object) create((K_2) scope, (ii.e_2) completion)).invokeSuspend(C_2.a);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        B_2 liveData;
        ji.a_2 coroutineSingletons = ji.a_2.COROUTINE_SUSPENDED;
        di.o_2.b(result);
        PdfCacheStore.INSTANCE.getClass();
        ArrayList paths = PdfCacheStore.paths;
        // Clearing before addAll leaves the store holding exactly the snapshot's entries in
        // snapshot order; an empty snapshot leaves it empty.
        paths.clear();
        paths.addAll(this.$cacheSnapshot);
        int counter = ProApplication.counter;
        ProApplication application = ProApplication.ApplicationHolder.getInstance();
        // With no application instance or no LiveData, the method returns null instead of C_2.a,
        // but the cache has already been rewritten by then.
        if (application == null || (liveData = application.refreshLiveData) == null) {
            return null;
        }
        Boolean value = Boolean.TRUE;
        liveData.i(value);
        return C_2.a;
    }
}
