package tools

import app.adjust.repo.PictureCache

/** The scan in progress: a new scan (the home's scanner) starts with none of the last one's pages. */
object ScanState {
    fun reset() = PictureCache.clearItems()
}
