package mivora

import android.graphics.Bitmap
import app.adjust.repo.AdjustItem

/**
 * One page for the AI filter: [id] its page, [priority] its place among the pages (the one on screen goes
 * first), [image] the page whose photo is sent after [preprocessor] (the crop), [outputPath] where the result
 * is kept (a later request finds it there).
 */
class MivoRaRequest(
    val id: Long,
    val priority: Int,
    val image: AdjustItem,
    val outputPath: String,
    val preprocessor: ((Bitmap) -> Bitmap)?
) {
    val path: String get() = outputPath
}
