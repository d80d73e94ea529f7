/*
 * Builds a ComposeView that hosts the given WebView with a skippable button, as a (Context) ->
 * View factory. It delegates to WebViewComposeFactory with isSkippable true and the same
 * CloseButtonDimens.size padding as the closeable factory, but with the two button callbacks
 * placed the other way round.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.unit.Dp
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererConfig
import kotlinx.coroutines.flow.MutableStateFlow

internal class SkippableWebViewFactory(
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
        // onCloseOrSkipButtonShown fires through this handler only while canClose is true at call
        // time.
        val closeHandler = { if (canClose.value) onCloseOrSkipButtonShown() }
        val skip = onSkipButtonShown
        // onSkipButtonShown is passed as onCloseOrSkipButtonShown, the opposite mapping to the
        // closeable factory.
        return viewFactory.createComposeView(
            context = context,
            webView = webView,
            viewId = viewId,
            canClose = canClose,
            onButtonRendered = onButtonRendered,
            onCloseOrSkipHandler = closeHandler,
            onCloseOrSkipButtonShown = { skip.invoke() },
            config = config,
            padding = Dp(CloseButtonDimens.size),
            isSkippable = true,
        )
    }
}
