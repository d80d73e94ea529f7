/*
 * Keeps the step label and latest result so a suspended RecentFiles.getRecentFilesAsync can
 * resume. invokeSuspend saves the result and calls that method again with null and this object.
 */
package app.loadfile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ki.c_2;
import ki.e_2;

@e_2(c = "elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil", f = "LoadFileDataUtil.kt", l = {190}, m = "getRecycleFileList", v = 2)
public final class RecycleFileListContinuation extends c_2 {
    public int label;
    public Object result;
    public final RecentFiles this$0;

    public RecycleFileListContinuation(RecentFiles recentFiles, c_2 continuation) {
        super(continuation);
        this.this$0 = recentFiles;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // Only the sign bit changes, so the lower bits keep the step reached.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getRecentFilesAsync(null, this);
    }
}
