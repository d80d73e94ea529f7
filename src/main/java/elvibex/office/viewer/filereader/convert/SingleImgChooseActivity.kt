package elvibex.office.viewer.filereader.convert

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.convert.ImageItem
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import java.util.TreeMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Another version's image chooser, with only what the merged dispatchers' branches use (`app/listeners/CaseDispatchFunction`'s
 * last titles its folder, `app/flow/ActionClickListener` 8 its select-all, `app/callback/ViewActionFunction` its preview,
 * `app/click/CallbackDispatcher` 13 and `app/dispatch/ValueProvider` 10 its loading and permission, `StateResetAction`
 * its loading view). Nothing here starts it (the built chooser is `Img2PDFChooseActivity`), so it has no layout.
 */
class SingleImgChooseActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    var titleView: AppCompatTextView? = null
    @JvmField
    var loadingView: View? = null
    @JvmField
    var selectAllIcon: AppCompatImageView? = null
    @JvmField
    var loadJob: Job? = null
    @JvmField
    var permissionRequested = false
    var pickingMore = false
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /** Where it was opened from ([ENTRANCE_EDIT]: to add images to the editor) and how many images it may give. */
    var entrance = 0
    var maxCount = Int.MAX_VALUE
    /** The device's images by folder, as `ImageLoadTask` read them. */
    var folders: TreeMap<String, MutableList<ConvertImage>>? = null

    val viewModel by lazy { ViewModelProvider(this)[ChooseViewModel::class.java] }

    /** The images chosen, in their order. */
    class ChooseViewModel : ViewModel() {
        val selectedImages = MutableLiveData<ArrayList<ImageItem>>()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    companion object {
        const val ENTRANCE_EDIT = 2
    }
}
