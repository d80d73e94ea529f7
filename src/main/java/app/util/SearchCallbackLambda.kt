package app.util

import app.editlog.FileKeys

/** A merged callback that is not in the tree, written with the branch its caller uses: 5, a found file was pinned (the event log). */
class SearchCallbackLambda(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            5 -> FileKeys.log(13, 55)
        }
        return Unit
    }
}
