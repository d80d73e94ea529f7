package background

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Another version's worker whose work runs on its own thread (`app/dispatch/ActivityRunnable` 3 hands it there); nothing here makes one. */
class BackgroundWorker(val work: Runnable) {
    val handler: ExecutorService = Executors.newSingleThreadExecutor()
}
