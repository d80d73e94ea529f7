package app.ui.handlers

import app.adjust.repo.AdjustItem
import java.util.Vector

/** A processing session's callbacks: the share done (0..1), a page that failed, the images made. */
typealias ProgressCallback = (Float) -> Unit
typealias ErrorCallback = (AdjustItem) -> Unit
typealias CompleteCallback = (Vector<Any>) -> Unit
