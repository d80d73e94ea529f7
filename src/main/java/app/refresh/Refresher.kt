package app.refresh

/** What shows its content again (`app/ui/handlers/DispatchTask` 16). */
fun interface Refresher {
    fun refresh()
}
