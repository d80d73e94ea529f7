/*
 * A kind-selected factory. Kind 0 yields a PersistentStore over the context held by
 * AndroidContextHolder, kinds 1 and 2 return the results of static calls, and any other kind
 * returns a new FadeAnimationHelper.
 */
package com.moloco.sdk.service_locator;

import elvibex.office.viewer.filereader.convert.ImgPreviewActivity;

import app.media.FadeAnimationHelper;

import com.inmobi.media.Ej_2;
import com.inmobi.media.Ol;
import com.moloco.sdk.internal.android_context.AndroidContextHolder;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentStore;

import kotlin.jvm.functions.Function0;

public final class ChildBox implements Function0 {
    public final int kind;

    public ChildBox(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // ClickBinder.childLazy uses kind 0, so this store is built once, on the first
                // read of that holder.
                return new PersistentStore(AndroidContextHolder.getContext(null));
            case 1:
                return Ej_2.A();
            case 2:
                return Ol.h();
            default:
                // Reads the companion so its class is initialized
                ImgPreviewActivity.Companion companion = ImgPreviewActivity.Companion;
                return new FadeAnimationHelper();
        }
    }
}
