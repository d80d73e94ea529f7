/*
 * Builds a ComposeView that hosts the given WebView with a close button, packaged as a (Context)
 * -> View so a view host can create it on demand. Each call delegates to WebViewComposeFactory
 * with isSkippable false and padding of CloseButtonDimens.size in Dp. The callbacks pass straight
 * through, except that the skip callback is wrapped.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.unit.Dp
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererConfig
import kotlinx.coroutines.flow.MutableStateFlow

internal class CloseableWebViewFactory(
    private val viewId: Int,
    private val canClose: MutableStateFlow<Boolean>,
    private val webView: WebView,
    private val config: AdRendererConfig,
    private val viewFactory: WebViewComposeFactory,
    private val onCloseOrSkipButtonShown: () -> Unit,
    private val onSkipButtonShown: () -> Unit,
    private val onButtonRendered: (Boolean) -> Unit,
) : (Context) -> View {
    override fun invoke(context: Context): View {
        // onSkipButtonShown runs through this wrapper only if canClose is true when the handler is
        // called; otherwise the call does nothing.
        val onCloseOrSkip = { if (canClose.value) onSkipButtonShown() }
        return viewFactory.createComposeView(
            context = context,
            webView = webView,
            viewId = viewId,
            canClose = canClose,
            onButtonRendered = onButtonRendered,
            onCloseOrSkipHandler = onCloseOrSkip,
            onCloseOrSkipButtonShown = onCloseOrSkipButtonShown,
            config = config,
            padding = Dp(CloseButtonDimens.size),
            isSkippable = false,
        )
    }
}
