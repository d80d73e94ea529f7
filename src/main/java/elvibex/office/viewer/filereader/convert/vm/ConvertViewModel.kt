package elvibex.office.viewer.filereader.convert.vm

import androidx.lifecycle.ViewModel
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository

/** The chooser's state: the images and the selection in [ImageConvertDataRepository] last until the screen is gone for good. */
class ConvertViewModel : ViewModel() {
    override fun onCleared() {
        ImageConvertDataRepository.onCleared()
    }
}
