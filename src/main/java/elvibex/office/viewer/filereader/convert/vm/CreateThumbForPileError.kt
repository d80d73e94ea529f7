/*
 * Prints the failure's stack trace and neither emits nor rethrows anything.
 */
package elvibex.office.viewer.filereader.convert.vm

suspend fun PDF2ImgConvertSuccessViewModel.createThumbForPileError(it: Throwable) {
    it.printStackTrace()
}
