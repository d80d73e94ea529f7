package sheets

/** An options sheet of another version, as `app/tasks/ActionLambda`'s branch 8 knows it: it closes itself. */
interface OptionsSheet {
    fun close(animate: Boolean, notify: Boolean)
}
