/*
 * Bundles twelve callbacks behind one Function0, picked by kind: several reset a flag, clear ink
 * data, start a purchase or restart image loading and return Unit, three obtain a screen's view
 * model, and the rest return values produced from target. invoke() casts target to the type its
 * kind expects, so the two must be created together. Kinds outside 0 to 10 take the default branch
 * and expect a WordConvertSuccessActivity.
 */
package app.dispatch;

import java.util.concurrent.CancellationException;

import elvibex.office.viewer.filereader.compress.CompressController;
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity;
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity;
import elvibex.office.viewer.filereader.convert.LoadImagesTask;
import elvibex.office.viewer.filereader.convert.PdfPagePreviewActivity;
import elvibex.office.viewer.filereader.convert.SingleImgChooseActivity;
import elvibex.office.viewer.filereader.convert.WordConvertSuccessActivity;
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity;

import android.graphics.Point;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.jvm.functions.Function0;
import app.ink.InkUtil;
import app.flow2.PurchaseFlow;
import permission.StoragePermissionHelper;
import viewmodel.ConvertResultViewModel;
import viewmodel.PagePreviewViewModel;
import viewmodel.WordConvertViewModel;

import com.inmobi.media.Md_2;
import com.inmobi.media.Rk;
import com.inmobi.media.z3_2;
import com.moloco.sdk.internal.publisher.h0_2;

import lib.pdfeditor.PageView;

/** Callback that runs one of several actions, chosen by {@code kind}, on {@code target} and returns its result. */
public final class ValueProvider implements Function0 {
    public final int kind;
    public final Object target;

    public ValueProvider(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((WPSViewerActivity) obj).pendingRefresh = false;
                // Clearing pendingRefresh first means the refresh begins with no request still
                // marked as pending.
                WPSViewerActivity.refreshDocument((WPSViewerActivity) obj);
                return Unit.INSTANCE;
            case 1:
                return ((h0_2) obj).c();
            case 2:
                return Rk.n((Rk) obj);
            case 3:
                return z3_2.a((Md_2) obj);
            case 4:
                ((CompressController) obj).isRunning = false;
                return Unit.INSTANCE;
            case 5:
                Point point = PageView.sharedPoint;
                PageView pageView = (PageView) obj;
                // The page's ink is cancelled first, then both static InkUtil collections are
                // emptied, so the shared ink records are dropped and not only this page's.
                pageView.cancelInk();
                InkUtil.pageInks.clear();
                InkUtil.inkInfos.clear();
                return Unit.INSTANCE;
            case 6:
                ((PurchaseFlow) obj).startPurchase();
                return Unit.INSTANCE;
            case 7:
                ConvertSuccessActivity.Companion convertSuccessCompanion = ConvertSuccessActivity.Companion;
                // A ViewModelProvider scoped to the activity creates the ConvertResultViewModel on
                // first use and returns that same instance on later calls while the activity's
                // view model store lives.
                return (ConvertResultViewModel) new ViewModelProvider((ConvertSuccessActivity) obj).get(ConvertResultViewModel.class);
            case 8:
                View view2 = ((Img2PDFChooseActivity) obj).loadingView;
                if (view2 != null) {
                    // 0 is View.VISIBLE; a loading view that was never set is skipped.
                    view2.setVisibility(0);
                }
                return Unit.INSTANCE;
            case 9:
                PdfPagePreviewActivity.Companion pdfPagePreviewCompanion = PdfPagePreviewActivity.Companion;
                // Same activity-scoped lookup, here for the page preview screen's view model.
                return (PagePreviewViewModel) new ViewModelProvider((PdfPagePreviewActivity) obj).get(PagePreviewViewModel.class);
            case 10:
                SingleImgChooseActivity.Companion singleImgChooseCompanion = SingleImgChooseActivity.Companion;
                SingleImgChooseActivity singleImgChooseActivity = (SingleImgChooseActivity) obj;
                Job coroutineJob = singleImgChooseActivity.loadJob;
                // Cancelling the earlier job first makes a repeated call replace the previous
                // image load instead of running alongside it; cancel(null) uses the default
                // cancellation cause.
                if (coroutineJob != null) {
                    coroutineJob.cancel((CancellationException) null);
                }
                // The activity itself is passed as the CoroutineScope, and the returned Job is
                // kept in loadJob so the next call can cancel it.
                singleImgChooseActivity.loadJob = BuildersKt.launch(singleImgChooseActivity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadImagesTask(singleImgChooseActivity, null));
                String[] permissions = StoragePermissionHelper.PERMISSIONS;
                // The permission request comes after the launch, so loading starts before the user
                // answers; permissionRequested then records that a request was made.
                StoragePermissionHelper.request(singleImgChooseActivity);
                singleImgChooseActivity.permissionRequested = true;
                return Unit.INSTANCE;
            default:
                WordConvertSuccessActivity.Companion wordConvertSuccessCompanion = WordConvertSuccessActivity.Companion;
                // Same activity-scoped lookup for the Word conversion result screen's view model.
                return (WordConvertViewModel) new ViewModelProvider((WordConvertSuccessActivity) obj).get(WordConvertViewModel.class);
        }
    }
}
