package flow

/** Runs one search on the document and then its callback; [isSearching] while it runs. */
class SearchHelper {
    @JvmField var isSearching = false

    fun start(callback: Runnable, action: Runnable) {
        isSearching = true
        try {
            action.run()
        } finally {
            isSearching = false
        }
        callback.run()
    }

    companion object {
        /** A search runs to its end in [start], so none is left running to cancel. */
        @JvmStatic
        fun cancelAll() {}
    }
}
