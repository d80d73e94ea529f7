/*
 * Keeps what LoadFileRepo.onBackLoadMediaStore needs to resume: one long slot, a list, the step
 * label and the latest result. invokeSuspend saves the result and re-enters onBackLoadMediaStore
 * with this object.
 */
package app.loadfile;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ki.c_2;
import ki.e_2;

@e_2(c = "elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo", f = "LoadFileRepo.kt", l = {230, 277}, m = "onBackLoadMediaStore", v = 2)
public final class OnBackLoadMediaStoreContinuation extends c_2 {
    public long J$0;
    public int label;
    public ArrayList list;
    public Object result;
    public final LoadFileRepo repo;

    public OnBackLoadMediaStoreContinuation(LoadFileRepo loadFileRepo, c_2 continuation) {
        super(continuation);
        this.repo = loadFileRepo;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // Only the sign bit is set, so the lower bits of the label keep the step already reached.
        this.label |= Integer.MIN_VALUE;
        return this.repo.onBackLoadMediaStore(this);
    }
}
