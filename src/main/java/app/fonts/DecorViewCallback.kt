package app.fonts

/** Where a font of the list is; a row's tap goes by it (app.ui.StateClickListener: apply, fetch, wait, fetch again). */
enum class DecorViewCallback {
    INSTALLED, NOT_INSTALLED, DOWNLOADING, FAILED
}
