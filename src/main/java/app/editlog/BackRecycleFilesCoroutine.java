/*
 * Runs a two-step coroutine that restores recycled files and then refreshes the saved recycle
 * count. On a fresh start it raises the global busy and refresh flags. It then runs
 * AnimationEndListener on the IO dispatcher with the activity and file list, and keeps that call's
 * List result. Next it asks RecentFiles for the recycle count and stores it in AppSettings.
 * Finally it clears the busy flag and passes the kept list to the callback. The step field lets
 * each resume continue where the last suspension left off.
 */
package app.editlog;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import app.cache.model.FileModel;
import app.home.FileListCallback;
import app.loadfile.RecentFiles;
import app.prefs.AppSettings;
import app.refresh.RefreshFlags;
import app.state.RecycleState;
import strings.StringLookup;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

@DebugMetadata(
    c = "elvibex.office.viewer.filereader.utils.FileRecycleHelper$backRecycleFiles$1",
    f = "FileRecycleHelper.kt",
    l = {34,
        35},
    m = "invokeSuspend",
    v = 2
)
public final class BackRecycleFilesCoroutine extends SuspendLambda implements Function2 {
    // Holds the IO step's List result across the count query's suspension, so it can still be
    // handed to onComplete at the end.
    public List recycledFiles;
    // Resume point: 0 starts fresh, 1 resumes after the IO work, 2 resumes after the count query;
    // any other value throws IllegalStateException.
    public int step;
    public final PDFPreviewActivity activity;
    public final List<FileModel> files;
    public final FileListCallback onComplete;

    public BackRecycleFilesCoroutine(PDFPreviewActivity activity, List files, FileListCallback onComplete,
                                     Continuation completion) {
        // Arity 2 matches Function2, which takes a scope and a continuation.
        super(2, completion);
        this.activity = activity;
        this.files = files;
        this.onComplete = onComplete;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each create builds a new instance with the same captured activity, files and callback,
        // starting at step 0, so every invoke runs its own state machine.
        return (Continuation<Unit>) (Continuation) new BackRecycleFilesCoroutine(activity, files, onComplete, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((BackRecycleFilesCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();

        // Case 2 breaks out of this label, skipping the list store and the count query and going
        // straight to applying the count it was resumed with.
        label27: {
            switch (step) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    // These flags are raised before the IO work starts, so they stay raised while
                    // it runs; inProgress is cleared only after the count is saved.
                    RecycleState.inProgress = true;
                    RefreshFlags.filesChanged = true;
                    RefreshFlags.recentChanged = true;
                    RefreshFlags.favoritesChanged = true;
                    RefreshFlags.foldersChanged = true;
                    RefreshFlags.typesChanged = true;
                    PDFPreviewActivity previewActivity = this.activity;
                    List<FileModel> restoredFiles = this.files;
                    // The step is set before the call, so if the call suspends, the resumed
                    // invocation enters case 1 with the IO result.
                    step = 1;
                    result = BuildersKt.withContext(Dispatchers.getIO(), new AnimationEndListener(previewActivity, null, restoredFiles), this);
                    if (result == suspended) {
                        return suspended;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure(result);
                    break;
                case 2:
                    ResultKt.throwOnFailure(result);
                    break label27;
                default:
                    throw new IllegalStateException(StringLookup.lookup("", ""));
            }

            recycledFiles = (List) result;
            // The step is set to 2 before the query, so a suspended count comes back through case
            // 2 and still reaches the store below.
            this.step = 2;
            Object recycleCount = RecentFiles.INSTANCE.getRecycleFilesCount(this.activity, this);
            if (recycleCount == suspended) {
                return suspended;
            }

            result = recycleCount;
        }

        // At this point the result holds the count, whether the query returned it directly or it
        // arrived through the case 2 resume.
        int count = ((Number) result).intValue();
        AppSettings.Companion.getInstance(this.activity).setRecentFileCount(count);

        RecycleState.inProgress = false;
        onComplete.invoke(recycledFiles);
        return Unit.INSTANCE;
    }
}
