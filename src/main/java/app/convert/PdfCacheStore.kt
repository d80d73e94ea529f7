package app.convert

/**
 * The paths of the PDFs the app made and that were not read yet, under the names their callers use: the conversions
 * add one (`app/dispatch/ConvertCallback`), a result page drops one that is gone (`app/click/CallbackDispatcher` 8,
 * `app/engine/UiEventHandler`), the file index's clean-up reads them (`app/loadfile`).
 */
object PdfCacheStore {
    @JvmField
    val paths = ArrayList<String>()
    val cache get() = paths
    val convertedPaths get() = paths
}
