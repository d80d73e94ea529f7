/*
 * Follows the privacy link on WelcomeActivity through to TermActivity: the tap must start
 * TermActivity, and building that activity from the started intent must load a policy page into
 * its WebView, read back through Robolectric's WebView shadow. FreshProcess.reset first drops
 * singletons that earlier tests left in the shared process.
 */
package com.solrelix.producelib.term

import android.view.View
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.splash.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TermActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theWelcomeScreensPolicyLinkOpensThePolicyPage() {
        FreshProcess.reset()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<View>(R.id.tv_privacy_des).performClick()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(TermActivity::class.java.name, started.component?.className)
        val page = Robolectric.buildActivity(TermActivity::class.java, started).setup().get()
        assertTrue(shadowOf(page.webView).lastLoadedUrl.startsWith("https://policy.example/"))
    }
}
