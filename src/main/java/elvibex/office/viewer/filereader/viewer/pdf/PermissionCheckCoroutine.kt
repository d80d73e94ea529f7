/*
 * Waits for storage access and then starts the edit activity, carrying over the preview's extras.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import permission.StoragePermissionHelper

// Polls every 500 ms until storage access is granted, then reopens the document in the editor
internal suspend fun CoroutineScope.PermissionCheckCoroutine(pdfActivity: PDFPreviewActivity) {
    delay(500)
    for (i in 0 until Int.MAX_VALUE) {
        if (hasPermission(pdfActivity)) {
            val nextIntent = Intent(pdfActivity, PdfEditActivity::class.java)
            pdfActivity.intent?.let { nextIntent.putExtras(it) }
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            pdfActivity.startActivity(nextIntent)
            // Cancels the receiver scope; when this coroutine runs in it, the next delay throws
            // and the edit activity is started only once.
            cancel()
        }
        delay(500)
    }
}

private fun hasPermission(context: Context): Boolean {
    // From Android 11 (API 30), all-files access is checked; older versions check the runtime
    // storage permission through the helper.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
    else StoragePermissionHelper.hasStoragePermission(context)
}
