/*
 * Accepts two Int values and takes no action with them.
 */
package elvibex.office.viewer.filereader.main.setting

object AppThemeItemClick : (Int, Int) -> Unit {
  override fun invoke(first: Int, second: Int) {

  }
}
