/*
 * Waits half a second, then keeps checking whether the app may read device pictures; once it may,
 * it cancels MainActivity's stored permission job and calls MainActivity's grant handler.
 */
package elvibex.office.viewer.filereader

import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay
import strings.StringLookup

// Polls the storage/media permission every 500 ms; once granted, cancels the check job and notifies MainActivity.
suspend fun PicturePermissionCheckLoop(mainActivity: MainActivity) {
    delay(500L)
    val currentActivity = mainActivity
    repeat(Int.MAX_VALUE) {
        val sdkInt = Build.VERSION.SDK_INT
        // On Android 11 and up, all-files access alone counts as granted; otherwise a
        // version-specific permission name from StringLookup is checked.
        val granted = sdkInt >= Build.VERSION_CODES.R && Environment.isExternalStorageManager() || if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ContextCompat.checkSelfPermission(currentActivity, StringLookup.lookup("", "")) == 0
        } else if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(currentActivity, StringLookup.lookup("", "")) == 0
        } else {
            ContextCompat.checkSelfPermission(currentActivity, StringLookup.lookup("", "")) == 0
        }
        if (granted) {
            currentActivity.picturePermissionJob?.cancel(null)
            MainActivity.onStoragePermissionGranted(currentActivity)
        }
        // The loop has no break, so it stops only through coroutine cancellation or after
        // Int.MAX_VALUE rounds.
        delay(500L)
    }
}
