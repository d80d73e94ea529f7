/*
 * Picks what to compose for each AdContentLoader.State by instanceof checks, giving every branch
 * its own p/A group. Initial, Loading and null states compose nothing, Fallback renders the
 * state's content through FallbackContent, and Loaded hands a cached AdWebViewFactory to Q3.o_2.a.
 * The factory captures all eight fields and is rebuilt only when C or c reports that one of them
 * changed or when the slot is empty.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.flow.StateFlow;

import J2.T_2;

import S2.y_2;
import S2.y_2$b;

import android.webkit.WebView;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererConfig;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.FallbackContent;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.events.model.AdEvent;

import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;

/**
 * Renders ad content for each loader state. It takes the state, the composer and a change mask,
 * and always returns Unit.INSTANCE once it finishes.
 */
public final class WebViewStateContent implements Function3 {
    public final WebViewComposeFactory controller;
    public final WebView webView;
    public final StateFlow<Boolean> visibleState;
    public final int index;
    public final Function0<Unit> onLoaded;
    public final AdRendererConfig adRenderer;
    public final Function1<AdEvent, Unit> onEvent;
    public final Function0<Unit> onError;

    /**
     * Parameters come in the same order AdWebViewFactory takes them in the Loaded branch; the raw
     * StateFlow, Function0 and Function1 are assigned to generic fields unchecked.
     */
    public WebViewStateContent(int i, StateFlow visibleState, WebView webView, AdRendererConfig adRendererConfig, WebViewComposeFactory webViewComposeFactory, Function0 onLoaded, Function0 onError, Function1 onEvent) {
        this.controller = webViewComposeFactory;
        this.webView = webView;
        this.index = i;
        this.visibleState = visibleState;
        this.onEvent = onEvent;
        this.onLoaded = onLoaded;
        this.onError = onError;
        this.adRenderer = adRendererConfig;
    }

    @Override // Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // A null obj casts without error and reaches the null branch below; any other non-State
        // object throws ClassCastException here.
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdContentLoader.State state = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdContentLoader.State) obj;
        S2.h_2 composer = (S2.h_2) obj2;
        int intValue = ((Number) obj3).intValue();
        // Nothing changed since the last composition: let the composer skip this group
        if ((((intValue & 6) == 0 ? (composer.C(state) ? 4 : 2) | intValue : intValue) & 19) == 18 && composer.g()) {
            composer.x();
        } else {
            y_2$b marker = y_2.a_5;
            // Initial and Loading each open and close an empty group under distinct keys, so
            // nothing is composed for them.
            if (state instanceof com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdContentLoader.State.Initial) {
                composer.p(1828522999);
                composer.A();
            } else if (state instanceof com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdContentLoader.State.Loading) {
                composer.p(1828585495);
                composer.A();
            } else if (state instanceof com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdContentLoader.State.Fallback) {
                composer.p(-1880673267);
                FallbackContent.render(((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdContentLoader.State.Fallback) state).content, null, null, T_2.a(d3.h_2.a_2.a), composer, 3504);
                composer.A();
            } else if (state instanceof com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdContentLoader.State.Loaded) {
                composer.p(-1880663763);
                // A second group nests inside the first; the two A calls below close the inner one
                // and then the outer one.
                composer.p(-1880662328);
                // Bitwise | runs all eight checks every time, with c used for the int index and C
                // for the object fields.
                boolean changed = composer.C(this.controller) | composer.C(this.webView) | composer.c(this.index) | composer.C(this.visibleState) | composer.C(this.onEvent) | composer.C(this.onLoaded) | composer.C(this.onError) | composer.C(this.adRenderer);
                Object remembered = composer.q();
                if (changed || remembered == S2.h_2.a_2.a) {
                    AdWebViewFactory factory = new AdWebViewFactory(this.index, this.visibleState, this.webView, this.adRenderer, this.controller, this.onLoaded, this.onError, this.onEvent);
                    composer.k(factory);
                    remembered = factory;
                }
                Function1 viewFactory = (Function1) remembered;
                composer.A();
                Q3.o_2.a(viewFactory, null, null, composer, 0, 6);
                composer.A();
            } else if (state == null) {
                composer.p(1829836035);
                composer.A();
            } else {
                composer.p(-1880678788);
                composer.A();
                // An unexpected state throws NoWhenBranchMatchedException only after the p/A pair has been closed, so every
                // p still has its matching A.
                throw new NoWhenBranchMatchedException();
            }
        }
        return Unit.INSTANCE;
    }
}
