package elvibex.office.viewer.filereader.main.setting

object AppThemeItemClick : (first: Int, second: Int) -> Unit {
  override fun invoke(first: Int, second: Int) {

  }
}
