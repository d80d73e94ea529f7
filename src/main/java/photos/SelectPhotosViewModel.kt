package photos

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adjust.repo.PhotoItem

/** The photo preview's state (`scan.SelectPhotosPreviewActivity`): the photos picked. */
class SelectPhotosViewModel : ViewModel() {
    val selectedPhotos = MutableLiveData<ArrayList<PhotoItem>>()
}
