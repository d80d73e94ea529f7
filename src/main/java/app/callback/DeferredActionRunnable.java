/*
 * Runs one of thirteen deferred actions, chosen by the id given at construction, against the
 * stored owner cast to the type that action needs. Cases 0 to 11 are handled explicitly. Any other
 * id goes to the default, which opens home from a PDF2ImgConvertActivity owner. Several cases only
 * forward the owner to a static method on another class. Others release something the owner holds,
 * such as the PDF core, a cached adjusted picture or a resource kept by a ResourceHolder.
 */
package app.callback;

import app.adjust.repo.AdjustItem;
import app.adjust.repo.PictureCache;
import app.async.StateController;
import app.editor.LoadImagesTask;
import app.factory.AdjustPreview;

import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity;
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity;
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity;

import closer.ResourceHolder;

import com.applovin.impl.f2_2;
import com.google.android.spw.wp.control.PrintWord;
import com.google.android.spw.wp.control.Word;
import com.inmobi.media.t2_2;

import filedoc.open.DocumentOpener;

import lib.pdfeditor.ZjPDFCore;


/**
 * Runnable whose id selects the action that is run on the owner object.
 */
public final class DeferredActionRunnable implements Runnable {
    public final int id;
    public final Object owner;

    public DeferredActionRunnable(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override public void run() {
        Object target = this.owner;
        switch (id) {
            case 0: {
                PDF2WordConvertActivity tmpThis = (PDF2WordConvertActivity) target;
                ZjPDFCore zjPDFCore = tmpThis.pdfCore;
                // The core is destroyed and the field nulled, so a second run finds null and does
                // nothing.
                if (zjPDFCore != null) {
                    zjPDFCore.onDestroy();
                    tmpThis.pdfCore = null;
                }
                break;
            }
            case 1: {
                // PictureCache.current is a static slot. Its picture is recycled and its entry is
                // removed from the adjusted map under the picture's own id.
                AdjustItem picture = PictureCache.current;
                if (picture != null) {
                    picture.recycle();
                    PictureCache.adjusted.remove(picture.id);
                }
                // The preview reapplies its current mode even when no picture was cached, but the
                // owner must still be an ImageAdjustActivity.
                AdjustPreview preview = ((ImageAdjustActivity) target).preview;
                if (preview != null) preview.apply(preview.currentMode);
                break;
            }
            case 2:
                ((StateController) target).setState(5);
                break;
            case 3: {
                Object lock = PrintWord.LOCK;
                ((PrintWord) target).layoutPages(true, true);
                break;
            }
            case 4: {
                int mode = Word.MODE;
                Word wordView = (Word) target;
                // Resets the horizontal scroll to 0 while keeping the current vertical offset,
                // then uses postInvalidate, which may be called off the UI thread.
                wordView.scrollTo(0, wordView.getScrollY());
                wordView.postInvalidate();
                break;
            }
            case 5:
                com.vungle.ads.internal.ui.x_2.a(true, (com.vungle.ads.internal.ui.x_2) target);
                break;
            case 6:
                com.applovin.impl.adview.a_2.p((com.applovin.impl.adview.a_2) target);
                break;
            case 7:
                f2_2.H((f2_2) target);
                break;
            case 8:
                com.applovin.impl.sdk.g_2.a((com.applovin.impl.sdk.g_2) target);
                break;
            case 9: {
                ResourceHolder holder = (ResourceHolder) target;
                try {
                    // Any Exception here is printed and swallowed, including one from a null
                    // resource, so it does not propagate out of run.
                    holder.resource.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 10:
                t2_2.f((t2_2) target);
                break;
            case 11: {
                ((LoadImagesTask) target).editor.getClass();
                break;
            }
            default: {
                // Reached by any id above 11 or below 0.
                DocumentOpener.openHome((PDF2ImgConvertActivity) target);
                break;
            }

        }
    }
}
