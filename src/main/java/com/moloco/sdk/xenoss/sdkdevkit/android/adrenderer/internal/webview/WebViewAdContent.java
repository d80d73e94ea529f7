/*
 * Composes one web view ad by preparing three cached values in the composer's slots and passing
 * them, with the constructor arguments, to WebViewComposables.adWebView. The cached observer turns
 * the web view into a flow. visibleState seeds canCloseState, and a CanCloseStateJob built from
 * both is passed to P_2.c together with Unit before adWebView runs. Each slot is read with q,
 * compared with the empty sentinel, and written back with k inside its own p/A group, and all four
 * groups close before the final call.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

import kotlinx.coroutines.flow.StateFlow;

import S2.P_2;
import S2.S0_2;
import S2.d1_2;
import S2.h0_2;
import S2.h_2$a_2$a;
import S2.y_2;
import S2.y_2$b;

import android.webkit.WebView;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererContext;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.DefaultWebViewObserver;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.WebViewObserver;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.events.model.AdEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function11;

public final class WebViewAdContent implements Function2 {
    /**
     * Invoked with the composer and 0 on every non-skipped pass; its Function11 result is what
     * adWebView receives as content.
     */
    public final Function2<S2.h_2, Integer, Function11<J2.k_2, Boolean, Boolean, Function0<Unit>, Function1<? super AdEvent, Unit>, Boolean, di.u_2, di.u_2, Function0<Unit>, S2.h_2, Integer, Unit>> content;
    public final P3.d_2 adConfig;
    public final AdRendererContext factory;
    public final WebView webView;
    /**
     * Supplies the initial value of canCloseState, and C compares it across passes to decide when
     * the job is rebuilt.
     */
    public final StateFlow<Boolean> visibleState;
    public final Function0<Unit> onLoaded;
    public final Function0<Unit> onError;
    public final Function1<AdEvent, Unit> onEvent;
    public final long timeoutMillis;
    public final int index;
    public final boolean isFullscreen;

    public WebViewAdContent(WebView webView, StateFlow<Boolean> visibleState, int i, Function1<? super AdEvent, Unit> onEvent, Function0<Unit> onLoaded, Function0<Unit> onError, long j,
            Function2<? super S2.h_2, ? super Integer, ? extends Function11<? super J2.k_2, ? super Boolean, ? super Boolean, ? super Function0<Unit>, ? super Function1<? super AdEvent, Unit>, ? super Boolean, ? super di.u_2, ? super di.u_2, ? super Function0<Unit>, ? super S2.h_2, ? super Integer, Unit>> content,
            AdRendererContext adRendererContext, P3.d_2 adConfig, boolean z) {
        this.webView = webView;
        this.visibleState = visibleState;
        this.index = i;
        this.onEvent = (Function1<AdEvent, Unit>) onEvent;
        this.onLoaded = onLoaded;
        this.onError = onError;
        this.timeoutMillis = j;
        // Casting through the raw Function2 drops the wildcard bounds; generic arguments are
        // erased, so nothing checks them at runtime.
        this.content = (Function2<S2.h_2, Integer, Function11<J2.k_2, Boolean, Boolean, Function0<Unit>, Function1<? super AdEvent, Unit>, Boolean, di.u_2, di.u_2, Function0<Unit>, S2.h_2, Integer, Unit>>) (Function2) content;
        this.factory = adRendererContext;
        this.adConfig = adConfig;
        this.isFullscreen = z;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        S2.h_2 composer = (S2.h_2) obj;
        // Nothing changed since the last composition: let the composer skip this group
        if ((((Number) obj2).intValue() & 3) == 2 && composer.g()) {
            composer.x();
        } else {
            y_2$b marker = y_2.a_5;
            composer.p(1335704684);
            Object rememberedObserver = composer.q();
            h_2$a_2$a empty = S2.h_2.a_2.a;
            // The observer is built once, on the first composition that finds the slot empty, and
            // is reused afterwards.
            if (rememberedObserver == empty) {
                Lazy provider = com.moloco.sdk.service_locator.ServiceLocatorModule.provider;
                rememberedObserver = new DefaultWebViewObserver();
                composer.k(rememberedObserver);
            }
            WebViewObserver observer = (WebViewObserver) rememberedObserver;
            composer.A();
            composer.p(1335709510);
            WebView webView = this.webView;
            boolean webViewChanged = composer.C(webView);
            Object rememberedFlow = composer.q();
            // A different WebView instance, or an empty slot, makes the observer produce a new
            // flow, so a replaced web view is never paired with the previous one's flow.
            if (webViewChanged || rememberedFlow == empty) {
                rememberedFlow = observer.observe(webView);
                composer.k(rememberedFlow);
            }
            Flow flow = (Flow) rememberedFlow;
            composer.A();
            composer.p(1335714159);
            Object rememberedState = composer.q();
            StateFlow<Boolean> visibleState = this.visibleState;
            // Seeded only while the slot is empty, so later values of visibleState do not reseed
            // it here.
            if (rememberedState == empty) {
                rememberedState = S0_2.b(visibleState.getValue(), d1_2.a);
                composer.k(rememberedState);
            }
            h0_2 canCloseState = (h0_2) rememberedState;
            composer.A();
            Unit unit = Unit.INSTANCE;
            composer.p(1335717996);
            // Bitwise | runs both C calls every time; with || the second call would be skipped
            // whenever the first returned true.
            boolean stateChanged = composer.C(canCloseState) | composer.C(visibleState);
            Object rememberedJob = composer.q();
            if (stateChanged || rememberedJob == empty) {
                rememberedJob = new CanCloseStateJob(canCloseState, visibleState, null);
                composer.k(rememberedJob);
            }
            Function2 job = (Function2) rememberedJob;
            composer.A();
            P_2.c(composer, unit, job);
            // content.invoke runs with the composer before adWebView is called, and only the a
            // field of adConfig is passed on.
            WebViewComposables.adWebView(this.webView, this.index, canCloseState, this.onEvent, this.onLoaded, this.onError, null, this.timeoutMillis, this.content.invoke(composer, 0), this.factory, this.adConfig.a, this.isFullscreen, flow, composer, 384);
        }
        return Unit.INSTANCE;
    }
}
