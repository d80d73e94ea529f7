/*
 * Tells each registered listener, in list order, that loaded files changed.
 */
package androidx.appcompat.app.lf

internal suspend fun LoadFileRepo.runLoadFileUpdate() {
    listeners.forEach {
        it.onLoadFileUpdate()
    }
}
