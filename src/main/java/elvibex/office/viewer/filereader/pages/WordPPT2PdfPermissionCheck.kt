/*
 * Runs the waiting loop for WordPPT2PdfConvertActivity, relaunching it with the same filePath and
 * fileType.
 */
package elvibex.office.viewer.filereader.pages

import android.os.Build
import android.os.Environment
import kotlinx.coroutines.delay
import permission.StoragePermissionHelper

// Polls every 500 ms and relaunches the screen once storage access is granted
suspend fun WordPPT2PdfConvertActivity.autoCheckPermission() {
	delay(500)
	for (i in 1..Int.MAX_VALUE) {
		// Android 11 (R) and later need all-files access, while older releases use the helper's
		// own check.
		val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Environment.isExternalStorageManager()
		} else {
			StoragePermissionHelper.hasStoragePermission(this@autoCheckPermission)
		}
		if (hasPermission) {
			checkJob?.cancel()
			// Unlike the other screens' loops, this one sets isRunning before relaunching.
			isRunning = true
			WordPPT2PdfConvertActivity.launch(this@autoCheckPermission, filePath, fileType, true)
		}
		delay(500)
	}
}
