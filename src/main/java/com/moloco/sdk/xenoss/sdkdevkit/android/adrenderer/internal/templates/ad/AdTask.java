/*
 * Packs one of three deferred actions into a Function0, chosen by kind, with two untyped payloads
 * that are cast only when invoke runs. Kind 0 builds an AdLoader from a content string plus the
 * scope and renderer of an AttributeReader. Kind 1 delegates to Oq.a with a View and an Nq. Any
 * other kind updates an Img2PDFChooseActivity's folder screen from a list of ImageFolder and
 * returns Unit.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad;

import app.convert.ImageFolder;

import app.media.AnimationTarget;

import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.Group;

import com.inmobi.media.Nq;
import com.inmobi.media.Oq;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader.AdLoader;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.AdRenderer;

import app.prefs.PreferenceStore;

import java.util.List;

import app.ui.Layout2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class AdTask implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public AdTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        Object second = this.second;
        Object first = this.first;
        // Payload types are only checked here, so a mismatched pair throws ClassCastException when
        // invoked rather than when constructed.
        switch (this.kind) {
        case 0: {
            AttributeReader ad = (AttributeReader) second;
            CoroutineScope scope = ad.scope;
            AdRenderer renderer = ad.renderer;
            String content = (String) first;
            return new AdLoader(content, scope, renderer);
        }
        case 1:
            return Oq.a((View) first, (Nq) second);
        default: {
            Img2PDFChooseActivity.Companion companion = Img2PDFChooseActivity.Companion;
            List list = (List) first;
            // nothing to show when there are no folders or the only folder has no images
            boolean empty;
            // Because && binds tighter than ||, this reads as one folder with no images, or no
            // folders at all. A list of two folders that both lack images therefore counts as not
            // empty.
            if (list.size() == 1 && ((ImageFolder) list.get(0)).images.isEmpty() || list.isEmpty()) {
                empty = true;
            } else {
                empty = false;
            }
            Img2PDFChooseActivity activity = (Img2PDFChooseActivity) second;
            Group emptyGroup = activity.emptyGroup;
            // 0 and 8 are View.VISIBLE and View.GONE, so the empty group and the folder list
            // always take opposite visibilities.
            int gone = 8;
            // Each view is null-checked on its own, so a missing view is skipped without stopping
            // updates to the others.
            if (emptyGroup != null) {
                emptyGroup.setVisibility(empty ? 0 : 8);
            }
            View folderList = activity.folderList;
            if (folderList != null) {
                folderList.setVisibility(!empty ? 0 : gone);
            }
            View confirmButton = activity.confirmButton;
            if (confirmButton != null) {
                confirmButton.setEnabled(!empty);
            }
            if (!empty) {
                // Only the first folder's image count is checked. With six or more images, a
                // Layout2 global-layout listener goes on contentRoot unless AnimationTarget
                // already reports shown, and in that case the method returns early.
                if (((ImageFolder) list.get(0)).images.size() >= 6) {
                    if (AnimationTarget.Companion.getInstance(activity).isShown()) {
                        return Unit.INSTANCE;
                    }
                    View contentRoot = activity.contentRoot;
                    if (contentRoot != null) {
                        ViewTreeObserver viewTreeObserver = contentRoot.getViewTreeObserver();
                        if (viewTreeObserver != null) {
                            viewTreeObserver.addOnGlobalLayoutListener(new Layout2(activity));
                        }
                    }
                } else {
                    AnimationTarget target = AnimationTarget.Companion.getInstance(activity);
                    // With fewer than six images, shown is set in memory and true is also stored
                    // under PREF_KEY, so both copies agree.
                    target.shown = Boolean.TRUE;
                    PreferenceStore.putBoolean(PreferenceStore.Companion.getInstance(target.context), AnimationTarget.PREF_KEY, true);
                }
            }
            return Unit.INSTANCE;
        }
        }
    }
}
