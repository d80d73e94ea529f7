package merge

import app.cache.model.FileModel

/** Another version's merge results (app/callback/ViewActionFunction 6 opens one); the built merge hands its file to the success page, so nothing fills these. */
object MergeResultStore {
    val mergedFiles = ArrayList<FileModel>()
    var lastResult: FileModel? = null
}
