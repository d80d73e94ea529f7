package tasks

import app.adjust.repo.PictureCache

/** Another version's tracker of a photo's running work: a cancel stops its load (`app/ui/handlers/ActionHandler` 0). */
object TaskTracker {
    fun cancel(id: Long, reason: String) {
        PictureCache.loadingJobs.remove(id)?.cancel()
    }
}
