/*
 * Wraps the web view ad in AdRendererTheme. When the composer does not skip, it forwards all
 * eleven fields, in constructor order, into a new WebViewAdContent. It wraps that object with
 * Z2.d_2.b together with -101529568 and passes the result to AdRendererTheme.apply with false and
 * the composer.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.StateFlow;

import S2.y_2;
import S2.y_2$b;

import android.webkit.WebView;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererContext;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.AdRendererTheme;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.events.model.AdEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function11;

public final class WebViewAdScreen implements Function2 {
    /**
     * Never invoked here; it is handed to WebViewAdContent, which invokes it in its own
     * non-skipped pass.
     */
    public final Function2<S2.h_2, Integer, Function11<J2.k_2, Boolean, Boolean, Function0<Unit>, Function1<? super AdEvent, Unit>, Boolean, di.u_2, di.u_2, Function0<Unit>, S2.h_2, Integer, Unit>> content;
    public final P3.d_2 adConfig;
    public final AdRendererContext factory;
    public final WebView webView;
    public final StateFlow<Boolean> visibleState;
    public final Function0<Unit> onLoaded;
    public final Function0<Unit> onError;
    public final Function1<AdEvent, Unit> onEvent;
    public final long timeoutMillis;
    public final int index;
    public final boolean isFullscreen;

    /**
     * Takes the same parameters in the same order as WebViewAdContent's constructor, with i stored
     * as index, j as timeoutMillis and z as isFullscreen.
     */
    public WebViewAdScreen(WebView webView, StateFlow<Boolean> visibleState, int i, Function1<? super AdEvent, Unit> onEvent, Function0<Unit> onLoaded, Function0<Unit> onError, long j,
            Function2<? super S2.h_2, ? super Integer, ? extends Function11<? super J2.k_2, ? super Boolean, ? super Boolean, ? super Function0<Unit>, ? super Function1<? super AdEvent, Unit>, ? super Boolean, ? super di.u_2, ? super di.u_2, ? super Function0<Unit>, ? super S2.h_2, ? super Integer, Unit>> content,
            AdRendererContext adRendererContext, P3.d_2 adConfig, boolean z) {
        this.webView = webView;
        this.visibleState = visibleState;
        this.index = i;
        this.onEvent = (Function1<AdEvent, Unit>) onEvent;
        this.onLoaded = onLoaded;
        this.onError = onError;
        this.timeoutMillis = j;
        // Casting through the raw Function2 is unchecked, because generic arguments are erased at
        // runtime.
        this.content = (Function2<S2.h_2, Integer, Function11<J2.k_2, Boolean, Boolean, Function0<Unit>, Function1<? super AdEvent, Unit>, Boolean, di.u_2, di.u_2, Function0<Unit>, S2.h_2, Integer, Unit>>) (Function2) content;
        this.factory = adRendererContext;
        this.adConfig = adConfig;
        this.isFullscreen = z;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        // Only the low two bits of obj2 matter: a value of 2 with g() true skips, while 0, 1 or 3
        // always compose.
        S2.h_2 composer = (S2.h_2) obj;
        // Nothing changed since the last composition: let the composer skip this group
        if ((((Number) obj2).intValue() & 3) == 2 && composer.g()) {
            composer.x();
        } else {
            y_2$b marker = y_2.a_5;
            // A fresh WebViewAdContent is built on each non-skipped pass, so it always captures
            // the current field values.
            AdRendererTheme.apply(false, Z2.d_2.b(composer, -101529568, new WebViewAdContent(this.webView, this.visibleState, this.index, this.onEvent, this.onLoaded, this.onError, this.timeoutMillis, this.content, this.factory, this.adConfig, this.isFullscreen)), composer, 48);
        }
        return Unit.INSTANCE;
    }
}
