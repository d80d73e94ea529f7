package app.state

/** Whether a view is ready (`app/ui/handlers/DispatchTask` 15 marks it so once posted). */
class ViewState {
    @JvmField
    var ready = false
}
