/*
 * Forwards a list to the callback, then clears the task's items.
 */
package app.tasks

class CallbackThenClear(
    val callback: ConfigLambda,
    val task: ImportTask
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        callback(p1 as List<*>)
        task.items.clear()
        return Unit
    }
}
