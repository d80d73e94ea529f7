/*
 * Prints the failure's stack trace and does nothing further.
 */
package elvibex.office.viewer.filereader.convert.vm

suspend fun PDF2ImgConvertSuccessViewModel.saveImagesToPublicDirError(it: Throwable) {
    it.printStackTrace()
}
