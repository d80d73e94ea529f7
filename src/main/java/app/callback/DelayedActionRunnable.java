/*
 * Carries out one of thirteen actions when run, chosen by the id given at construction and applied
 * to the owner cast to that action's type. Cases 0 to 11 each have their own branch. Any other id
 * falls to the default, which forwards to a PdfEditBottomView's listener. Most branches make a
 * single call on the owner. A few check state first, such as whether the convert activity is still
 * active or whether an adapter or listener is present.
 */
package app.callback;

import elvibex.office.viewer.filereader.scan.ImageAdjustActivity;
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView;
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity;

import android.graphics.Point;

import app.action.PendingAction;
import app.async.StateController;
import elvibex.office.viewer.filereader.scan.adapter.FilterAdapter;
import dialogs.input.FreeTextDialog;

import callbacks.ErrorCallback;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.inmobi.media.ib_2;
import com.inmobi.media.t2_2;

import editbar.EditActionListener;

import lib.pdfeditor.PageView;

import scheduler.ScheduledTask;

import strings.StringLookup;

import watch.Watcher;

/**
 * Runnable whose id selects the action that is run on the owner object.
 */
public final class DelayedActionRunnable implements Runnable {
    public final int id;
    public final Object owner;

    public DelayedActionRunnable(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override public void run() {
        Object target = this.owner;
        switch (id) {
            case 0: {
                PDF2WordConvertActivity activity = (PDF2WordConvertActivity) target;
                // Conversion starts only if isActive is still true when this runs, so a delayed
                // start that fires after the flag is cleared does nothing.
                if (activity.isActive) {
                    activity.startConversion();
                }
                break;
            }
            case 1:
                ((PendingAction) target).perform();
                break;
            case 2: {
                ImageAdjustActivity activity = (ImageAdjustActivity) target;
                FilterAdapter adapter = activity.filterAdapter;
                if (adapter != null) {
                    // Reset and refresh check the same field separately. The refresh covers every
                    // item from 0 to getItemCount() with PAYLOAD_UPDATE, so bound rows receive a
                    // payload rather than a plain full change.
                    adapter.reset();
                }
                FilterAdapter adapter2 = activity.filterAdapter;
                if (adapter2 != null) {
                    adapter2.notifyItemRangeChanged(0, adapter2.getItemCount(), FilterAdapter.PAYLOAD_UPDATE);
                }
                break;
            }
            case 3:
                ((StateController) target).setState(2);
                break;
            case 4:
                ((ScheduledTask) target).execute();
                break;
            case 5: {
                // The callback gets a new Throwable whose message comes from the lookup; its stack
                // trace is the one captured here, in this runnable.
                Throwable update = new Throwable(StringLookup.get("", ""));
                ((ErrorCallback) target).invoke(update);
                break;
            }
            case 6: {
                Watcher watcher = (Watcher) target;
                watcher.check();
                break;
            }
            case 7:
                MaxAdPlacer.c((MaxAdPlacer) target);
                break;
            case 8:
                ib_2.c((ib_2) target);
                break;
            case 9:
                t2_2.a((t2_2) target);
                break;
            case 10: {
                Point point = PageView.tempPoint;
                ((PageView) target).update(true, false);
                break;
            }
            case 11: {
                FreeTextDialog textDlg = (FreeTextDialog) target;
                textDlg.showInput();
                break;
            }
            default: {
                // Ids outside 0 to 11 land here, and a null listener makes the run a no-op.
                PdfEditBottomView pdfEditBottomView = (PdfEditBottomView) target;
                EditActionListener mDocumentView = pdfEditBottomView.listener;
                if (mDocumentView != null) {
                    mDocumentView.onActionDelayed();
                }
                break;
            }
        }
    }
}
