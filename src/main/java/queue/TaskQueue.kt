package queue

/** Another version's task queue: an entry's pending runnable runs once (app/dispatch/ViewUpdateTask 5); nothing here queues one. */
class TaskQueue {
    class Entry {
        var pending: Runnable? = null
    }
}
