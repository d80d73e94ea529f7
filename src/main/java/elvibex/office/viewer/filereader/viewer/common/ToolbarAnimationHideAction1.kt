/*
 * Supplies a toolbar-hide animation callback; invoking it does nothing at all.
 */
package elvibex.office.viewer.filereader.viewer.common

object ToolbarAnimationHideAction1 : () -> Unit {
    override fun invoke() {}
}
