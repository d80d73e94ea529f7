package elvibex.office.viewer.filereader.convert.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import g.ResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File

/** The success screen's work off the main thread: the pile's first images, and the save to Pictures. */
class PDF2ImgConvertSuccessViewModel : ViewModel() {

    fun createThumbForPile(fileDir: String): Flow<List<String>?> =
        flow { createThumbForPileFlow(fileDir, this) }.flowOn(Dispatchers.IO).catch { createThumbForPileError(it) }

    fun saveImagesToPublicDir(src: File?, context: Context?, listener: ResultListener): Flow<List<String>?> =
        flow { saveImagesToPublicDirFlow(src, context, listener, this) }.flowOn(Dispatchers.IO).catch { saveImagesToPublicDirError(it) }
}
