/*
 * Keeps what LoadFileRepo.saveCacheFolderList needs to resume: the step label, a saved list and
 * the latest result. invokeSuspend stores the result and calls saveCacheFolderList again with null
 * and this object.
 */
package app.loadfile;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ki.c_2;
import ki.e_2;

@e_2(c = "elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo", f = "LoadFileRepo.kt", l = {816}, m = "saveCacheFolderList", v = 2)
public final class SaveCacheFolderListContinuation extends c_2 {
    public int label;
    public ArrayList list;
    public Object result;
    public final LoadFileRepo this$0;

    public SaveCacheFolderListContinuation(LoadFileRepo loadFileRepo, c_2 continuation) {
        super(continuation);
        this.this$0 = loadFileRepo;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // Only the sign bit is set, so the lower bits of the label keep the step already reached.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.saveCacheFolderList(null, this);
    }
}
