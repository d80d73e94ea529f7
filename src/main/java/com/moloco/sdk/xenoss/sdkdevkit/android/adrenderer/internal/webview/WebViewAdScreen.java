package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import Gi.Q_2;

import S2.y_2;
import S2.y_2$b;

import android.webkit.WebView;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererContext;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.AdRendererTheme;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.events.model.AdEvent;

import di.C_2;

/**
 * Applies AdRendererTheme around WebViewAdContent. All eleven fields are passed through unchanged.
 */
public final class WebViewAdScreen implements si.p {
    public final si.p<S2.h_2, Integer, si.c_2<J2.k_2, Boolean, Boolean, si.a_2<C_2>, si.l_2<? super AdEvent, C_2>, Boolean, di.u_2, di.u_2, si.a_2<C_2>, S2.h_2, Integer, C_2>> content;
    public final P3.d_2 adConfig;
    public final AdRendererContext factory;
    public final WebView webView;
    public final Q_2<Boolean> visibleState;
    public final si.a_2<C_2> onLoaded;
    public final si.a_2<C_2> onError;
    public final si.l_2<AdEvent, C_2> onEvent;
    public final long timeoutMillis;
    public final int index;
    public final boolean isFullscreen;

    public WebViewAdScreen(WebView webView, Q_2<Boolean> visibleState, int i, si.l_2<? super AdEvent, C_2> onEvent, si.a_2<C_2> onLoaded, si.a_2<C_2> onError, long j,
            si.p<? super S2.h_2, ? super Integer, ? extends si.c_2<? super J2.k_2, ? super Boolean, ? super Boolean, ? super si.a_2<C_2>, ? super si.l_2<? super AdEvent, C_2>, ? super Boolean, ? super di.u_2, ? super di.u_2, ? super si.a_2<C_2>, ? super S2.h_2, ? super Integer, C_2>> content,
            AdRendererContext adRendererContext, P3.d_2 adConfig, boolean z) {
        this.webView = webView;
        this.visibleState = visibleState;
        this.index = i;
        this.onEvent = (si.l_2<AdEvent, C_2>) onEvent;
        this.onLoaded = onLoaded;
        this.onError = onError;
        this.timeoutMillis = j;
        this.content = (si.p<S2.h_2, Integer, si.c_2<J2.k_2, Boolean, Boolean, si.a_2<C_2>, si.l_2<? super AdEvent, C_2>, Boolean, di.u_2, di.u_2, si.a_2<C_2>, S2.h_2, Integer, C_2>>) (si.p) content;
        this.factory = adRendererContext;
        this.adConfig = adConfig;
        this.isFullscreen = z;
    }

    @Override // si.p
    public final Object invoke(Object obj, Object obj2) {
        S2.h_2 composer = (S2.h_2) obj;
        // Nothing changed since the last composition: let the composer skip this group
        if ((((Number) obj2).intValue() & 3) == 2 && composer.g()) {
            composer.x();
        } else {
            y_2$b marker = y_2.a_5;
            // A new WebViewAdContent is built on every pass that is not skipped, so it always
            // holds the current fields. Any field added to this class must also be added here, or
            // the inner content will not see it.
            AdRendererTheme.apply(false, Z2.d_2.b(composer, -101529568, new WebViewAdContent(this.webView, this.visibleState, this.index, this.onEvent, this.onLoaded, this.onError, this.timeoutMillis, this.content, this.factory, this.adConfig, this.isFullscreen)), composer, 48);
        }
        return C_2.a;
    }
}
