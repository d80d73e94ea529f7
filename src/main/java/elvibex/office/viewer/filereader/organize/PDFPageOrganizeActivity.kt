package elvibex.office.viewer.filereader.organize

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * The page-number screen of another version, not in the tree (see README, organize): written with what
 * `app/tasks/ActivityActionLambda` 9 uses, the task that hides its loading view and shows its content.
 * No first-commit line starts it.
 */
class PDFPageOrganizeActivity : AppCompatActivity() {
    val handler = Handler(Looper.getMainLooper())
    var hideTask: Runnable? = null
    var loadingView: View? = null
    @JvmField
    var contentView: View? = null // a field: a property would clash with setContentView
}
