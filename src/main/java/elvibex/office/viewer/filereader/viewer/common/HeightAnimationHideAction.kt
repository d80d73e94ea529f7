/*
 * Supplies a callback for hiding the height animation; invoking it does nothing.
 */
package elvibex.office.viewer.filereader.viewer.common

object HeightAnimationHideAction : () -> Unit {
    override fun invoke() {}
}
