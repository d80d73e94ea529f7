/*
 * Supplies a toolbar-show animation callback; invoking it does nothing at all.
 */
package elvibex.office.viewer.filereader.viewer.common

object ToolbarAnimationShowAction1 : () -> Unit {
    override fun invoke() {}
}
