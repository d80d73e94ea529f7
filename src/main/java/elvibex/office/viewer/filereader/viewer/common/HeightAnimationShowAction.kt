/*
 * Supplies a callback for showing the height animation; invoking it does nothing.
 */
package elvibex.office.viewer.filereader.viewer.common

object HeightAnimationShowAction : () -> Unit {
    override fun invoke() {}
}
