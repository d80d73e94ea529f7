/*
 * Notifies each registered listener, in list order, that file loading finished.
 */
package androidx.appcompat.app.lf

internal suspend fun LoadFileRepo.runLoadFileFinished() {
    listeners.forEach {
        it.onLoadFileFinished()
    }
}
