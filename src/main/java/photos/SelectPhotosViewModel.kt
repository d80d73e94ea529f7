package photos

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adjust.repo.PhotoItem

/**
 * The view model of another version's photo preview (`scan.SelectPhotosPreviewActivity`), made by
 * `app/ui/handlers/SwitchFunction0` 0: the photos picked (`app/factory/ClickListener` 0 unpicks one).
 */
class SelectPhotosViewModel : ViewModel() {
    val selectedPhotos = MutableLiveData<ArrayList<PhotoItem>>()
}
