package elvibex.office.viewer.filereader.convert.vm

import androidx.lifecycle.ViewModel
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository

/** The pages of the PDF being converted, drawn from the document [PdfPageConvertDataRepository] holds open. */
class PdfPageViewModel : ViewModel() {
    fun observePage(index: Int, width: Int, height: Int) =
        PdfPageConvertDataRepository.getPdfPageBitmapByIndex(index, width, height)
}
