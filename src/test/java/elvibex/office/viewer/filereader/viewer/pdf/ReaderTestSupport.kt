package elvibex.office.viewer.filereader.viewer.pdf

import android.app.AppOpsManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.os.Environment
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** The reader's work runs off the main thread and posts back: run the main looper until the condition holds. */
internal fun settle(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

internal fun inkPixels(bitmap: Bitmap): Int {
    var ink = 0
    for (y in 0 until bitmap.height step 2) for (x in 0 until bitmap.width step 2) {
        if (bitmap.getPixel(x, y) != Color.WHITE) ink++
    }
    return ink
}

internal fun tap(view: View, x: Float, y: Float) {
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}


/** The app may write the shared storage (the editor saves in place), which has its folder. */
internal fun grantAllFilesAccess() {
    val app = RuntimeEnvironment.getApplication()
    ShadowEnvironment.addExternalDir("emulated")
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
    )
}

/** A PDF of one blank page [name] in the shared storage. */
internal fun blankPdf(name: String): File {
    PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication())
    val file = File(Environment.getExternalStorageDirectory(), name)
    PDDocument().use { it.addPage(PDPage()); it.save(file) }
    return file
}

/** The editor on [file] as the picker opens it for [action]. */
internal fun openEditor(file: File, action: Int): ActivityController<PdfEditActivity> {
    val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
    PdfEditActivity.start(from, file.path, null, action)
    return Robolectric.buildActivity(PdfEditActivity::class.java, shadowOf(from).nextStartedActivity).setup()
}
