package ui

/** A screen that shows a short message, as `app/tasks/ActionLambda`'s branch 3 knows it (another version's). */
interface MessageHost {
    fun showMessage(message: String)
}
