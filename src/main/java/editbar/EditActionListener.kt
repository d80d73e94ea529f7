package editbar

/** The editor's answers to the bottom bar's action buttons. */
interface EditActionListener {
    fun onActionClick()

    fun onActionDelayed()

    fun onEditAction()

    fun onToggleAction(action: Int)

    fun onSelectAction(action: Int)

    /** The page number typed and the view in focus, with its top and height (`app/ui/handlers/ActionClickListener`'s last branch). */
    fun onFocusViewClick(page: Int, view: android.view.View, y: Float, height: Float)
}
