package elvibex.office.viewer.filereader.viewer.pdf.scroll

/**
 * The office engine's scroll handle over its page list (`app/ui/handlers/ViewActionRunnable` 18 makes it active once
 * the pages are drawn, its last branch hides it); nothing here makes one.
 */
interface OfficeScrollHandle {
    fun setActive(active: Boolean)
    fun hide()
}
