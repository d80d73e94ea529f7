/*
 * Keeps the step label and latest result so a suspended RecentFiles.getRecycleFilesCount can
 * resume. invokeSuspend saves the result and calls that method again with null and this object.
 */
package app.loadfile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ki.c_2;
import ki.e_2;

@e_2(c = "elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil", f = "LoadFileDataUtil.kt", l = {180}, m = "getRecycleFilesCount", v = 2)
public final class RecycleFilesCountContinuation extends c_2 {
    public int label;
    public Object result;
    public final RecentFiles this$0;

    public RecycleFilesCountContinuation(RecentFiles recentFiles, c_2 continuation) {
        super(continuation);
        this.this$0 = recentFiles;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // Setting the sign bit leaves the lower bits, and the step they hold, unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getRecycleFilesCount(null, this);
    }
}
