/*
 * Runs one deferred action chosen by kind, using three untyped objects. Case 0 reports a file
 * result to a state controller, and case 1 passes a request and a result to a task owner. The
 * default case either updates or ends a text block edit on a PDF page. The remaining cases forward
 * their arguments to ad SDK methods.
 */
package app.async;

import U4.F_2;

import a5.A_2;

import android.graphics.RectF;

import app.pdfcheck.PdfChecker;

import com.applovin.impl.g3_2;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;
import com.inmobi.media.ub_2;

import kotlin.Pair;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PageEditRequest;

import app.editor.BlockEntity;
import app.editor.EditMode;
import app.editor.TextEditorHelper;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchRunnable(int i2, Object obj, Object obj2, Object obj3) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        // Local aliases of the fields; note that obj holds third and obj3 holds first.
        Object obj = this.third;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (this.kind) {
            case 0:
                String str = (String) ((Pair) obj2).getFirst();
                // Case 0 takes the progress value from the event and the file name from the pair's
                // first element. Any event other than Progress makes this cast throw.
                int i2 = ((PdfChecker.Event.Progress) ((PdfChecker.Event) obj)).value;
                ((StateController) obj3).onFileResult(i2, str);
                return;
            case 1:
                c5.k_2 task = (c5.k_2) obj3;
                // Static reads keep the class initialization of the original.
                int initFlag = F_2.a_5;
                A_2.b_2 inner = task.b;
                int ownerFlag = A_2.b0;
                A_2 owner = inner.this$0;
                owner.r.s((R4.n) obj2, (a5.g_2) obj);
                return;
            case 2:
                MaxFullscreenAdImpl.b_2.b((MaxFullscreenAdImpl.b_2) obj3, (g3_2) obj2, (MaxAd) obj);
                return;
            case 3:
                com.applovin.impl.sdk.d_2.a((com.applovin.impl.sdk.d_2) obj3, (com.applovin.impl.sdk.ad.b_2) obj2,
                        (com.applovin.impl.sdk.d_2.b_2) obj);
                return;
            case 4:
                ub_2.e((ub_2) obj3, (String) obj2, (String) obj);
                return;
            default:
                TextEditorHelper textEditorHelper = (TextEditorHelper) obj3;
                PDFPageView pDFPageView = textEditorHelper.pageView;
                RectF rectF = (RectF) obj2;
                // A non-null rect resizes the block, repositions its handles and redraws the page.
                // A null rect ends editing instead.
                if (rectF != null) {
                    BlockEntity blockBounds = (BlockEntity) obj;
                    blockBounds.updateRect(rectF);
                    textEditorHelper.layoutBlockHandles(blockBounds.rectF);
                    pDFPageView.invalidate();
                    return;
                }
                // Editing ends in this order: state back to NONE, an edit request with -1 for all
                // three values, then the active block is cleared.
                textEditorHelper.setState(EditMode.NONE);
                pDFPageView.submitEditRequest(new PageEditRequest(pDFPageView, -1, -1, -1));
                textEditorHelper.clearActiveBlock();
                return;
        }
    }
}
