/*
 * Builds the form in onCreate from state the subclass supplies: the tags list and getConfig are
 * read there, so tags must be filled before this onCreate runs. Each picture picked or taken comes
 * back through onActivityResult, which copies it into the app's files and adds a thumbnail. The
 * send button passes the typed text, the ticked tags and those copied paths to sendFeedback.
 */
package feature.base.page.feedback

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import elvibex.office.viewer.filereader.R
import feature.base.page.feedback.model.FeedbackConfig
import feature.base.page.feedback.model.FeedbackTag
import logging.Logger
import java.io.File

/**
 * The feedback form: the user writes what is wrong, ticks the reasons that fit ([tags]) and may attach
 * up to [FeedbackConfig.photoLimit] pictures from the gallery or the camera; send hands all to [sendFeedback].
 */
abstract class FeedbackBaseActivity : AppCompatActivity() {
    @JvmField val tags = ArrayList<FeedbackTag>()

    /** Where the camera writes the picture it takes; set by [captureImage]. */
    @JvmField var captureUri: Uri? = null

    /** How far the form has got; 6 once the feedback is sent. */
    var step = 0

    /** The attached pictures, copied into the app's files. */
    private val images = ArrayList<String>()

    abstract fun getAuthority(): String

    abstract fun getConfig(): FeedbackConfig

    abstract fun captureImage()

    abstract fun sendFeedback(feedback: String, activatedTags: ArrayList<FeedbackTag>?, images: List<String>?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        val tagList = findViewById<LinearLayout>(R.id.feedback_tags)
        // One checkbox per tag, made once; its listener writes the tick back into the same
        // FeedbackTag, so the send button's filter sees the current choice.
        for (tag in tags) {
            tagList.addView(CheckBox(this).apply {
                text = tag.name
                isChecked = tag.selected
                setOnCheckedChangeListener { _, checked -> tag.selected = checked }
            })
        }
        val gallery = findViewById<View>(R.id.feedback_gallery)
        gallery.visibility = if (getConfig().showGallery) View.VISIBLE else View.GONE
        gallery.setOnClickListener {
            // With the default photoLimit of 4, a fifth gallery pick is refused here: images.size
            // 4 is not below 4.
            if (images.size < getConfig().photoLimit) {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
            }
        }
        val camera = findViewById<View>(R.id.feedback_camera)
        camera.visibility = if (getConfig().showCamera) View.VISIBLE else View.GONE
        camera.setOnClickListener { if (images.size < getConfig().photoLimit) captureImage() }
        findViewById<View>(R.id.feedback_back).setOnClickListener { finish() }
        findViewById<View>(R.id.feedback_send).setOnClickListener {
            val text = findViewById<EditText>(R.id.feedback_input).text.toString()
            sendFeedback(text, tags.filterTo(ArrayList()) { it.selected }, images)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = when (requestCode) {
            // The camera gives no data back, so its picture is read from captureUri, which
            // captureImage must have set.
            REQUEST_CAMERA -> captureUri
            REQUEST_GALLERY -> data?.data
            else -> null
        }
        // A cancelled pick or an absent uri adds nothing.
        if (resultCode != RESULT_OK || uri == null) return
        try {
            // A millisecond timestamp names each copy, so later picks get new files.
            val file = File(filesDir, "feedback_" + System.currentTimeMillis() + ".jpg")
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            images.add(file.path)
            val size = resources.getDimensionPixelSize(R.dimen.feedback_image_size)
            findViewById<LinearLayout>(R.id.feedback_images)
                .addView(ImageView(this).apply { setImageURI(Uri.fromFile(file)) }, size, size)
        } catch (e: Exception) {
            // A failed copy is only logged; the path was not yet added, so images keeps its
            // earlier paths.
            Logger.logError(e)
        }
    }

    companion object {
        /**
         * Request codes that onActivityResult uses to tell a camera result from a gallery one.
         */
        const val REQUEST_CAMERA = 1001
        const val REQUEST_GALLERY = 1002
    }
}
