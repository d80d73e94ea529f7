/*
 * Shows an existing WebView through AndroidView, draws a DeferredCell in the renderer context's
 * overlay when a context is given, and detaches the WebView when the composition leaves.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererContext

@Composable
internal fun AdWebView(
    webView: WebView,
    modifier: Modifier,
    adRendererContext: AdRendererContext?
) {
    // The factory hands back the same WebView rather than creating one, and Android throws if a
    // view that already has a parent is added.
    AndroidView(factory = { webView }, modifier = modifier)
    adRendererContext?.Overlay { DeferredCell() }
    // Detach the WebView so it can be attached to another host later
    DisposableEffect(webView) {
        onDispose { (webView.parent as? ViewGroup)?.removeView(webView) }
    }
}
