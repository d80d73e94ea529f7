/*
 * Runnable that carries a mode, a target and an argument; when run, it casts both to the types its
 * mode expects and performs one deferred step. Mode 0 scrolls a history list to the selected
 * language. Modes 1 through 5 hand the pair to SDK helpers or callbacks. Any other mode adds an
 * annotation shape to a PDF editing activity and refreshes its state. Target and argument must
 * match the mode's casts, or run throws ClassCastException.
 */
package app.sheet;

import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.t7_2;
import com.applovin.impl.y1;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.kb_2;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback;

import annotation.AnnotationShape;

import java.util.ArrayList;

import lib.pdfeditor.PDFReaderView;

public final class DeferredTask implements Runnable {
    /**
     * Selects the branch in run; every value above 5 falls through to the PDF annotation branch.
     */
    public final int mode;

    public final Object target;

    public final Object argument;

    public DeferredTask(int i, Object object, Object object2) {
        this.mode = i;
        this.target = object;
        this.argument = object2;
    }

    @Override
    public final void run() {
        Object arg = this.argument;
        Object target = this.target;
        switch (mode) {
            case 0: {
                final HistoryFragment fragment = (HistoryFragment) arg;
                LanguageAdapter adapter = fragment.adapter;
                // Position 0 is the fallback when the fragment has no adapter or no item is
                // identical (==) to the selected language. For example, items A, B, C with B
                // selected scroll to 1.
                int pos = 0;
                if (adapter != null) {
                    ArrayList items = adapter.items;
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        if (items.get(i) == adapter.selectedLanguage) {
                            pos = i;
                            break;
                        }
                    }
                }
                final RecyclerView history = (RecyclerView) target;
                history.scrollToPosition(pos);
                return;
            }
            case 1: {
                com.applovin.impl.sdk.ad.b_2 ad = (com.applovin.impl.sdk.ad.b_2) arg;
                final AppLovinAdLoadListener listener = (AppLovinAdLoadListener) target;
                AppLovinAdServiceImpl.e(listener, ad);
                return;
            }
            case 2: {
                t7_2.c((Context) target, (String) arg);
                return;
            }
            case 3: {
                final com.applovin.impl.adview.g_2 adView = (com.applovin.impl.adview.g_2) target;
                final Runnable runnable = (Runnable) arg;
                y1.j(adView, runnable);
                return;
            }
            case 4: {
                String adUnitId = (String) arg;
                MolocoUnityShowCallback callback = (MolocoUnityShowCallback) target;
                // The argument holds the unit id, and the callback is told the show failed with a
                // fixed reason.
                callback.onAdShowFailed(adUnitId, "Ad cannot be shown as it was not loaded");
                return;
            }
            case 5: {
                final kb_2 inMobiAd = (kb_2) target;
                final AdMetaInfo metaInfo = (AdMetaInfo) arg;
                kb_2.a(inMobiAd, metaInfo);
                return;
            }
            default: {
                String tag = PdfEditActivity.TAG;
                PdfEditActivity activity = (PdfEditActivity) target;
                Object anno = arg;
                final PDFReaderView pView = activity.readerView;
                // The shape is added only when a reader view exists, but the edit state and menu
                // are refreshed in either case.
                if (pView != null) {
                    pView.addShape((AnnotationShape) anno);
                }
                activity.refreshEditState();
                activity.refreshMenu();
                return;
            }
        }
    }
}
