package elvibex.office.viewer.filereader.viewer.pdf

import android.app.AppOpsManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The reader's work runs off the main thread and posts back: run the main looper until the condition holds. */
internal fun settle(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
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


/** A PDF of one blank page [name] in the external storage, which the app may write in place (all-files access). */
internal fun blankPdf(name: String): File {
    val app = RuntimeEnvironment.getApplication()
    ShadowEnvironment.addExternalDir("emulated")
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
    )
    PDFBoxResourceLoader.init(app)
    val file = File(Environment.getExternalStorageDirectory(), name)
    PDDocument().use { it.addPage(PDPage()); it.save(file) }
    return file
}

/** The editor on [file] as the picker opens it for [action], its first page drawn. */
internal fun openEditor(file: File, action: Int): ActivityController<PdfEditActivity> {
    val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
    PdfEditActivity.start(from, file.path, null, action)
    val editor = Robolectric.buildActivity(PdfEditActivity::class.java, shadowOf(from).nextStartedActivity).setup()
    settle("page rendered") { editor.get().getCurrentPageView()?.isRendered == true }
    return editor
}
