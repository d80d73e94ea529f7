/*
 * Copies each change of a Compose Boolean state into a MutableStateFlow, suspending for as long as
 * the calling coroutine keeps collecting.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

internal suspend fun collectCanClose(
    closeFlagState: State<Boolean>,
    canClose: MutableStateFlow<Boolean>
) {
    snapshotFlow { closeFlagState.value }.collect {
        canClose.value = it
    }
}
