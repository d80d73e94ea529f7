/*
 * Inflates the file upload test layout and hands its button's clicks to a new
 * FileUploadClickListener each time onCreate runs.
 */
package elvibex.office.viewer.filereader.test

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.upload.FileUploadClickListener
import elvibex.office.viewer.filereader.R

/** The file upload test: its one button is [FileUploadClickListener]'s, which uploads nothing. */
class TestFileUploadActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_file_upload)
        // Done after setContentView, since btn_upload can only be found once the layout is
        // inflated.
        findViewById<View>(R.id.btn_upload).setOnClickListener(FileUploadClickListener())
    }

    companion object {
        @JvmField
        var initMarker = 0
    }
}
