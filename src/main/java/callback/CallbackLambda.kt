package callback

import app.editlog.FileKeys

/** A merged callback that is not in the tree, written with the branch its caller uses: 8, a favorite was pinned (the event log). */
class CallbackLambda(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            8 -> FileKeys.log(11, 55)
        }
        return Unit
    }
}
