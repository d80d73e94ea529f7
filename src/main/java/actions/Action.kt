package actions

/** An action run with no argument (a dialog's close). */
fun interface Action {
    fun invoke()
}
