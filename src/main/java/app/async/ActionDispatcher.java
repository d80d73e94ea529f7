/*
 * Runs one of several deferred actions, chosen by an integer kind, on two untyped objects captured
 * when the runnable is built. run() casts first and second to the types its case expects and
 * forwards them. Case 0 hands a conversion success message to a listener, case 8 rebuilds a color
 * panel's list and adapter, case 10 restores the page position in the PDF preview, and the default
 * branch removes a signature. The other cases hand their arguments to ad SDK callbacks or to a
 * task owner's result handler. The caller must pair each kind with arguments of the matching
 * types, because a mismatch only shows up as a ClassCastException when run() executes.
 */
package app.async;

import Aa.M_2;

import K9.K_2;
import K9.v_2;

import U4.F_2;

import a5.A_2;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;
import elvibex.office.viewer.filereader.viewer.pdf.PreviewReaderView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import app.pdf.signedit.SignatureController;
import app.pdfcheck.PdfChecker;
import strings.StringLookup;

import colors.ColorItem;
import colors.ColorManager;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAd;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdEventListener;
import com.applovin.impl.v0_2;
import com.applovin.impl.x2_2;
import com.applovin.sdk.AppLovinAd;
import com.inmobi.media.X1_2;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback;
import com.moloco.sdk.publisher.MolocoAd;
import com.vungle.ads.internal.ConfigManager;
import com.vungle.ads.internal.downloader.t_2;

import java.util.ArrayList;
import java.util.Map;

import l5.q_2;

import lib.pdfeditor.PDFReaderView;
import lib.zj.pdfeditor.panel.ColorAdapter;
import lib.zj.pdfeditor.panel.ColorPanelLayout;

import signature.SignatureRecord;

public final class ActionDispatcher implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0 to 10 falls through to the
     * signature-removal default.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Stores the arguments without checking them, so wrong types or nulls only surface when run()
     * casts them.
     */
    public ActionDispatcher(int i2, Object obj, Object obj2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Case 0 reads the message from the Success result held in second and passes it to
                // the listener held in first.
                String str = ((PdfChecker.Result.Success) this.second).message;
                ((PdfChecker.ConvertListener) this.first).onMessage(str);
                return;
            case 1:
                ConfigManager.a((t_2) this.first, (Map) this.second);
                return;
            case 2:
                M9.m_2 task = (M9.m_2) this.first;
                // Read only so that the class gets initialized.
                int initFlag = M_2.a;
                K_2.b_2 inner = task.b;
                Exception exception = (Exception) this.second;
                // The exception travels from the task through its inner object to the enclosing
                // instance's r field, whose h method receives it.
                inner.this$0.r.h(exception);
                return;
            case 3:
                com.applovin.impl.adview.a_2.o((com.applovin.impl.adview.a_2) this.first, (AppLovinAd) this.second);
                return;
            case 4:
                v0_2.c((v0_2) this.first, (Activity) this.second);
                return;
            case 5:
                x2_2.o((AppLovinNativeAdEventListener) this.first, (AppLovinNativeAd) this.second);
                return;
            case 6:
                ((MolocoUnityShowCallback) this.first).onAdShowSuccess(((MolocoAd) this.second).getAdUnitId());
                return;
            case 7:
                X1_2.a((Context) this.first, (X1_2) this.second);
                return;
            case 8:
                ColorPanelLayout colorPanelLayout = (ColorPanelLayout) this.first;
                // Usable width is the measured width minus start and end padding; for example,
                // 1080 measured with 24 padding on each side gives 1032. A recycler that has not
                // been measured yet yields 0 or a negative width.
                colorPanelLayout.contentWidth = colorPanelLayout.recyclerView.getMeasuredWidth() - colorPanelLayout.recyclerView.getPaddingStart() - colorPanelLayout.recyclerView.getPaddingEnd();
                String[] strArr = (String[]) this.second;
                // A null or empty array falls back to the shared default palette instead of
                // building items.
                if (strArr == null || strArr.length == 0) {
                    colorPanelLayout.colors = ColorManager.Holder.INSTANCE.getDefaultColors();
                } else {
                    ColorManager colorManager = ColorManager.Holder.INSTANCE;
                    ArrayList arrayList = new ArrayList();
                    for (String str2 : strArr) {
                        // Each string becomes a new ColorItem with id "0" and the parsed color
                        // value.
                        ColorItem colorItem = new ColorItem();
                        colorItem.id = "0";
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse, which ends run() before the colors or the adapter change.
                        colorItem.color = Color.parseColor(str2);
                        colorItem.primaryMatch = TextUtils.equals(str2, "");
                        colorItem.secondaryMatch = TextUtils.equals(str2, "");
                        arrayList.add(colorItem);
                    }
                    colorPanelLayout.colors = arrayList;
                }
                ColorAdapter colorAdapter = colorPanelLayout.adapter;
                // The first run creates the adapter, attaches it and scrolls to the top. Later
                // runs reuse it, swapping in the new items and size and refreshing every row
                // without scrolling.
                if (colorAdapter == null) {
                    ColorAdapter newAdapter = new ColorAdapter(colorPanelLayout.getContext(), colorPanelLayout.colors, colorPanelLayout.sizeValue, colorPanelLayout.contentWidth, colorPanelLayout.layoutMode);
                    colorPanelLayout.adapter = newAdapter;
                    colorPanelLayout.recyclerView.setAdapter(newAdapter);
                    colorPanelLayout.recyclerView.scrollToPosition(0);
                } else {
                    float f4 = colorPanelLayout.sizeValue;
                    colorAdapter.items = colorPanelLayout.colors;
                    colorAdapter.sizeValue = f4;
                    colorAdapter.notifyDataSetChanged();
                }
                // The click listener is replaced on every run, whether the adapter was just
                // created or reused.
                colorPanelLayout.adapter.itemClickListener = new v_2(9, colorPanelLayout);
                return;
            case 9:
                q_2 q_2 = (q_2) this.first;
                a5.f_2 result = (a5.f_2) this.second;
                // Entering and leaving this empty block waits until no other thread holds result's
                // monitor, and makes that thread's earlier writes visible here.
                synchronized (result) {
                }
                A_2.b_2 owner = q_2.b;
                // Read only so that the class gets initialized.
                int ownerFlag = F_2.a_5;
                // Hands the result to the r field of the object that owns the task's inner b.
                owner.this$0.r.b(result);
                return;
            case 10:
                PDFPreviewActivity pDFPreviewActivity = (PDFPreviewActivity) this.first;
                // If the preview has no reader view, this case does nothing.
                if (pDFPreviewActivity.readerView != null) {
                    // The page index comes from the static PageState and is narrowed to int before
                    // the preview view jumps to it.
                    int pageIndex = (int) PDFPreviewActivity.PageState.pageIndex;
                    ((PreviewReaderView) this.second).setDisplayedViewIndex(pageIndex);
                    PDFReaderView pDFReaderView = pDFPreviewActivity.readerView;
                    if (pDFReaderView != null) {
                        pDFReaderView.setCurrentSearchBoxIdx(pDFPreviewActivity.searchBoxIndex);
                    }
                    // The page views are refreshed only after the index and the search box
                    // position have both been set.
                    pDFPreviewActivity.refreshPageViews();
                }
                return;
            default:
                // Default branch: first must be a SignatureController and second the
                // SignatureRecord to remove, along with the looked-up string.
                String str3 = StringLookup.lookup("", "");
                ((SignatureController) this.first).removeSignature((SignatureRecord) this.second, str3);
                return;
        }
    }
}
