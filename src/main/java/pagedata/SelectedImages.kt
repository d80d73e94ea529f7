package pagedata

import androidx.lifecycle.MutableLiveData

/** The images chosen in the gallery for the scan, not yet made pages. */
object SelectedImages {
    val images = MutableLiveData<ArrayList<String>>()
}
