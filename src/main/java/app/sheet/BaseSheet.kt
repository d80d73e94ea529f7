package app.sheet

import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.core.content.FileProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import core.lib.app.common.utils.EmailSender
import elvibex.office.viewer.filereader.R
import feedback.FeedbackHelper
import java.io.File

/**
 * A bottom sheet that [finish] closes (app/listeners/ClickDispatcher 10). The rest is another version's feedback sheet
 * (app/listeners/PageClickDispatcher 3 submits it, or shows its tip when no picture is picked); nothing here makes one.
 */
abstract class BaseSheet : BottomSheetDialogFragment() {
    var inputEdit: EditText? = null
    var tipIcon: View? = null
    var tipView: View? = null
    var imageAdapter: ImageAdapter? = null
    var feedbackType = 0

    /** The pictures picked, as file paths. */
    class ImageAdapter {
        private val images = ArrayList<String>()

        fun getImages(): List<String> = images
    }

    fun finish() = dismissAllowingStateLoss()

    /** The form's state: the sheet holds it itself. */
    fun getFeedbackViewModel(): BaseSheet = this

    /** Mails [text], its [type] and the [images] to the app's feedback address, as the built feedback form does. */
    fun submitFeedback(text: String, images: List<String>?, type: Int) {
        val context = requireContext()
        val uris = ArrayList<Uri>()
        images?.forEach { uris.add(FileProvider.getUriForFile(context, context.packageName, File(it))) }
        val subject = getString(R.string.fb_feedback_email_title, getString(R.string.app_name))
        EmailSender.send(context, FeedbackHelper.FEEDBACK_EMAIL, subject, "$text\n\nType:$type", "", uris)
        finish()
    }
}
