/*
 * Stops each watcher held by the Logger's observer host, then empties the observer list and the
 * logger's sinks.
 */
package app.convert

import app.watch.Logger

class StopObserverCoroutine {
    operator fun invoke() {
        val logger = Logger.getInstance()
        val observers = logger.observerHost.observers
        // A throw ends the loop early but is caught, so the clears below still run.
        try {
            val it = observers.iterator()
            while (it.hasNext()) {
                it.next().stopWatching()
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        observers.clear()
        logger.sinks.clear()
    }
}
