/*
 * Checks the feedback flow under Robolectric: FeedbackHelper.start launches FeedbackActivity from
 * a host, the form is filled and sent, and the email intent it starts is checked. openForm goes
 * through the helper, so the form gets every extra the helper adds. The last test builds the
 * intent by hand without an address to show the activity refuses to be created.
 */
package feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.f.FeedbackActivity
import elvibex.office.viewer.filereader.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackHelperTest {
    private val application = RuntimeEnvironment.getApplication()

    /** The form as the home tab's footer opens it. */
    private fun openForm(): FeedbackActivity {
        // Any activity can host the launch; the intent start fires is taken from the host's
        // shadow.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FeedbackHelper.start(host, 1)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
    }

    @Test
    fun sendingEmailsTheTextAndTheTickedReasons() {
        val form = openForm()
        form.findViewById<EditText>(R.id.feedback_input).setText("The page turns blank")
        (form.findViewById<LinearLayout>(R.id.feedback_tags).getChildAt(1) as CheckBox).performClick()
        form.findViewById<android.view.View>(R.id.feedback_send).performClick()

        val email = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, email.action)
        assertArrayEquals(arrayOf("feedback@mail.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val body = email.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body is the assertion message, so a failure shows it.
        assertTrue(body, body.startsWith("The page turns blank") && body.contains("Tag:A file looks wrong"))
        assertTrue(form.isFinishing)
    }

    @Test
    fun aPictureFromTheGalleryGoesWithTheEmail() {
        val form = openForm()
        // A three-byte file in the cache directory is used as the gallery pick.
        val picture = File(application.cacheDir, "shot.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        form.findViewById<android.view.View>(R.id.feedback_gallery).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        // Returns the pick result as if the gallery had chosen that file.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        form.findViewById<android.view.View>(R.id.feedback_send).performClick()

        val email = shadowOf(application).nextStartedActivity
        // With an attachment the email is sent as ACTION_SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.action)
        val attached = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The attachment is a content uri whose authority is the package name; its last path
        // segment names a copy in filesDir with the same bytes.
        assertEquals(listOf(application.packageName), attached.map { it.authority })
        assertArrayEquals(byteArrayOf(1, 2, 3), File(application.filesDir, attached[0].lastPathSegment!!).readBytes())
    }

    @Test
    fun theFormRefusesToOpenWithoutAnAddress() {
        val intent = Intent(application, FeedbackActivity::class.java)
            .putStringArrayListExtra("esl_r", arrayListOf("Other")).putExtra("es_pa", application.packageName)
        val error = assertThrows(RuntimeException::class.java) {
            Robolectric.buildActivity(FeedbackActivity::class.java, intent).create()
        }
        assertEquals("FEEDBACK_EMAIL must be set!", error.message)
    }
}
