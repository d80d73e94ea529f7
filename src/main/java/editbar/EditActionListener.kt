package editbar

/** The editor's answers to the bottom bar's action buttons. */
interface EditActionListener {
    fun onActionClick()

    fun onActionDelayed()

    fun onEditAction()

    fun onToggleAction(action: Int)

    fun onSelectAction(action: Int)
}
