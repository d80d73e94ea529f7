package dispatchers

/**
 * A dispatcher not in the tree, written with the branch its caller uses: 1, the close of the create screen's source
 * choice (`app/click/CallbackDispatcher` 3); what it did there can't be read from the lines, so it does nothing.
 */
class ActionDispatcher(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = Unit
}
