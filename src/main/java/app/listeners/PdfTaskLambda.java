/*
 * Runs one action on a payload, where the fixed opcode decides both the payload's expected type
 * and what is done with it. Opcode 0 restarts a picture-permission check coroutine on a
 * CreatePdfActivity and requests storage permissions. Opcodes 1, 8 and the default call methods on
 * activities and return Unit. Opcodes 2 to 7 return a value read or computed from the payload.
 */
package app.listeners;

import java.util.concurrent.CancellationException;

import elvibex.office.viewer.filereader.create.CreatePdfActivity;
import elvibex.office.viewer.filereader.create.CreatePdfAutoCheckPicturePermission;
import elvibex.office.viewer.filereader.pages.FaqActivity;
import elvibex.office.viewer.filereader.pages.FileListActivity;
import elvibex.office.viewer.filereader.split.view.PDFSplitPreviewActivity;

import com.inmobi.media.Ld_2;
import com.inmobi.media.Rk;
import com.inmobi.media.ib_2;
import com.inmobi.media.vf_2;
import com.moloco.sdk.internal.publisher.n;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import kotlin.jvm.functions.Function0;

import permission.StoragePermissionHelper;

import kotlinx.coroutines.flow.FlowKt;

import strings.StringLookup;

/** PdfTaskLambda — no-argument callback; the opcode picks the action run on the payload. */
public final class PdfTaskLambda implements Function0 {
    /**
     * Opcodes 0 to 8 have their own branches. Any other value runs the FileListActivity restart.
     */
    public final int opcode;
    /**
     * Must be an instance of the type cast to in the opcode's branch, or invoke throws
     * ClassCastException.
     */
    public final Object payload;

    public PdfTaskLambda(int i6, Object obj) {
        this.opcode = i6;
        this.payload = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.payload;
        switch (this.opcode) {
            case 0:
                CreatePdfActivity createPdfActivity = (CreatePdfActivity) obj;
                Job coroutineJob = createPdfActivity.permissionCheckJob;
                // Cancels any earlier check job before replacing the field, so a repeated call
                // does not leave the previous job running uncancelled.
                if (coroutineJob != null) {
                    coroutineJob.cancel((CancellationException) null);
                }
                // The activity acts as the coroutine scope. EmptyCoroutineContext adds nothing to
                // the scope's context, and CoroutineStart.DEFAULT schedules the check right away.
                createPdfActivity.permissionCheckJob = BuildersKt.launch(createPdfActivity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CreatePdfAutoCheckPicturePermission(createPdfActivity, null));
                String[] strArr = StoragePermissionHelper.permissions;
                StoragePermissionHelper.request(createPdfActivity);
                // This flag is set only after the permission request has been issued.
                createPdfActivity.permissionRequested = true;
                return Unit.INSTANCE;
            case 1:
                String eventName = StringLookup.lookup("", "");
                ((PDFSplitPreviewActivity) obj).trackEvent(eventName);
                return Unit.INSTANCE;
            case 2:
                // Returns a read-only StateFlow view of field e rather than the field itself.
                return FlowKt.asStateFlow(((com.moloco.sdk.internal.ilrd.provider.d_2) obj).e);
            case 3:
                return ((n) obj).t.c;
            case 4:
                return Ld_2.a((Ld_2) obj);
            case 5:
                return Rk.d((Rk) obj);
            case 6:
                return ib_2.d((ib_2) obj);
            case 7:
                return vf_2.a((vf_2) obj);
            case 8:
                FaqActivity.FaqLauncher faqLauncher = FaqActivity.FaqLauncher;
                FaqActivity faqActivity = (FaqActivity) obj;
                faqActivity.onActionClicked();
                return Unit.INSTANCE;
            default:
                FileListActivity fileListActivity = (FileListActivity) obj;
                // The flag is set on the current activity before start is called with it as the
                // context and with the last argument true.
                fileListActivity.reloadRequested = true;
                FileListActivity.Companion.getClass();
                FileListActivity.start(fileListActivity, fileListActivity.getListType(), fileListActivity.getOpenFrom(), true);
                return Unit.INSTANCE;
        }
    }
}
