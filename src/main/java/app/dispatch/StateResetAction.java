/*
 * Packs twelve callbacks into one Function0 keyed by kind: some clear busy flags, cancel work or
 * show a view on a screen and return Unit, while others return a value taken from target. invoke()
 * casts target without checking, so each kind must be paired with a target of the matching type,
 * and any kind other than 0 to 10 falls to the default branch, which expects a
 * SingleImgChooseActivity.
 */
package app.dispatch;

import elvibex.office.viewer.filereader.compress.CompressController;
import elvibex.office.viewer.filereader.convert.BaseConvertActivity;
import elvibex.office.viewer.filereader.convert.PdfPagePreviewActivity;
import elvibex.office.viewer.filereader.convert.SingleImgChooseActivity;
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity;
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity;

import android.view.View;

import kotlin.Unit;
import conversion.ConversionState;
import display.DisplayConfig;
import document.DocumentInfo;
import flags.DebugFlags;
import kotlin.jvm.functions.Function0;
import converter.ConvertTask;

import com.inmobi.media.Fa_2;
import com.inmobi.media.Ol;
import com.inmobi.media.Rk;
import com.inmobi.media.kp;
import com.inmobi.media.vf_2;
import com.moloco.sdk.internal.publisher.h0_2;

/** Callback that resets state or returns a value, chosen by {@code kind}, for {@code target}. */
public final class StateResetAction implements Function0 {
    public final int kind;
    public final Object target;

    public StateResetAction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((WPSViewerActivity) this.target).pendingRefresh = false;
                WPSViewerActivity.refreshDocument((WPSViewerActivity) this.target);
                return Unit.INSTANCE;
            // Cases 1 to 7 return a value from target instead of Unit, so callers of these kinds
            // read the result.
            case 1:
                return ((h0_2) this.target).h.b;
            case 2:
                return Ol.a((Fa_2) this.target);
            case 3:
                return Rk.p((Rk) this.target);
            case 4:
                return com.inmobi.media.d_2.b((Function0) this.target);
            case 5:
                return kp.a((kp) this.target);
            case 6:
                return vf_2.g((vf_2) this.target);
            case 7:
                return ((DocumentInfo) this.target).data;
            case 8:
                ((CompressController) this.target).isCompressing = false;
                return Unit.INSTANCE;
            case 9:
                // Clears the activity's own running flag and three static flags in one step, so
                // state read from other classes also reports the work as ended.
                WordPPT2PdfConvertActivity wordPPT2PdfConvertActivity = (WordPPT2PdfConvertActivity) this.target;
                wordPPT2PdfConvertActivity.isRunning = false;
                DisplayConfig.busy = false;
                DebugFlags.conversionFinished = true;
                ConversionState.running = false;
                return Unit.INSTANCE;
            case 10:
                BaseConvertActivity baseConvertActivity = (PdfPagePreviewActivity) this.target;
                ConvertTask convertTask = baseConvertActivity.convertTask;
                // A null task means none was started; the progress dialog is dismissed either way.
                if (convertTask != null) {
                    convertTask.cancel();
                }
                baseConvertActivity.getProgressDialog().dismiss();
                return Unit.INSTANCE;
            default:
                // A loading view that was never set is skipped without error.
                View view2 = ((SingleImgChooseActivity) this.target).loadingView;
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                }
                return Unit.INSTANCE;
        }
    }
}
