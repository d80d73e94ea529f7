package worker

/** Another version's background worker (`app/dispatch/ViewActionTask` 1 starts one per task): a thread running [task]. */
class WorkerThread(task: Runnable) : Thread(task)
