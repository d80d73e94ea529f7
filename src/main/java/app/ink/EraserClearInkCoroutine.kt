/*
 * Waits for the page's clear-pending flag, then passes to onErase the index of each page
 * annotation that equals an entry of inkInfos, and resets the flag only if at least one matched.
 */
package app.ink

import U.w_2
import annot.CompleteCallback
import kotlinx.coroutines.delay
import lib.pdfeditor.PageView

suspend fun eraserClearInkCoroutine(
    page: Int, pageView: w_2,
    inkInfos: List<InkUtil.AnnotationInfo>, onErase: CompleteCallback
) {
    var exist = false
    // Polls at most 201 times, 10 ms apart, so it gives up after about two seconds.
    for (count in 0..200) {
        exist = InkUtil.clearPending[page] == true
        if (exist) break
        delay(10)
    }
    if (!exist) return
    val annotations = (pageView.b as PageView).annotation
    // match the annotations by value and erase them by their index, last first
    if (annotations != null) {
        var removed = false
        for (i in annotations.indices.reversed()) {
            val annotation = annotations[i]
            if (annotation != null) {
                if (inkInfos.contains(InkUtil.AnnotationInfo(annotation))) {
                    onErase(i)
                    removed = true
                }
            }
        }
        if (removed) InkUtil.clearPending[page] = false
    }
}
