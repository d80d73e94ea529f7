package listener

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.DocumentsContract
import android.view.View
import androidx.fragment.app.Fragment

/**
 * "Open a file from the file manager": opens the system's file manager, from which a document
 * comes back to this app as a file to view.
 */
class FileManageClickListener(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = fragment.activity ?: return
        val root = DocumentsContract.buildRootUri("com.android.externalstorage.documents", "primary")
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(root, DocumentsContract.Root.MIME_TYPE_ITEM))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_FILES))
        }
    }
}
