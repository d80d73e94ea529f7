/*
 * Wraps a WebView ad screen in a ComposeView so it can be placed in the View system. The
 * durationMillis and content given at construction are shared by every view this factory creates.
 * Each call supplies the WebView, callbacks and layout choices, which are passed on to
 * WebViewAdScreen under different parameter names.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import com.moloco.sdk.R
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererConfig
import kotlinx.coroutines.flow.MutableStateFlow

internal class WebViewComposeFactory(
    private val durationMillis: Long,
    private val content: @Composable () -> Unit
) {
    fun createComposeView(
        context: Context,
        webView: WebView,
        viewId: Int,
        canClose: MutableStateFlow<Boolean>,
        onButtonRendered: (Boolean) -> Unit,
        onCloseOrSkipHandler: (() -> Unit)?,
        onCloseOrSkipButtonShown: () -> Unit,
        config: AdRendererConfig?,
        padding: Dp,
        isSkippable: Boolean,
    ): View {
        return ComposeView(context).apply {
            // Every view made here gets the same id resource, so two of them in one hierarchy
            // share an id.
            id = R.id.skip_or_close_compose_view
            setContent {
                // canClose becomes visibleState, onCloseOrSkipHandler is passed as onLoaded and
                // onCloseOrSkipButtonShown as onError; config may be null.
                WebViewAdScreen(
                    webView = webView,
                    visibleState = canClose,
                    index = viewId,
                    onEvent = onButtonRendered,
                    onLoaded = onCloseOrSkipHandler,
                    onError = onCloseOrSkipButtonShown,
                    timeoutMillis = durationMillis,
                    content = content,
                    factory = config,
                    padding = padding,
                    isSkippable = isSkippable,
                )
            }
        }
    }
}
