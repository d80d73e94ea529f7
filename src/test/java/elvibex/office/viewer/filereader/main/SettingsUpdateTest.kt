/*
 * Drives the settings tab's update entry with a Play update manager swapped in before the main
 * screen is created. It reads the result from the status toast, the update tip and the fake Play's
 * confirmation dialog. UpgradeConfigManager is a singleton, so after each test its config is reset
 * and the index work is finished.
 */
package elvibex.office.viewer.filereader.main

import android.view.View
import android.widget.TextView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.zaldadex.upgradelib.UpgradeConfigManager
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.splash.SplashActivity
import elvibex.office.viewer.filereader.FreshProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsUpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val config = UpgradeConfigManager.getInstance()

    @Before
    fun sharedStorage() {
        ShadowEnvironment.addExternalDir("emulated")
    }

    @After
    fun defaults() {
        FreshProcess.finishIndexWork()
        config.upgradeConfig = UpgradeConfigManager.UpgradeConfig()
    }

    /** Opens the settings tab, as a person does from the start; [play] stands for Google Play when given. */
    private fun openSettings(play: AppUpdateManager? = null): MainActivity {
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity)
        // controller.get() returns the activity before setup runs its lifecycle, so the manager is
        // in place before onCreate can use it. Null stands for a device without Play.
        controller.get().upgradeManager.getHelper().manager = play
        val main = controller.setup().get()
        main.findViewById<View>(R.id.tab_main_settings).performClick()
        // Lets the check made when the main screen starts finish before the test taps.
        waitForPlay()
        return main
    }

    private fun MainActivity.tapUpdate() = findViewById<View>(R.id.cl_setting_update).performClick()

    /**
     * Twenty rounds of 100 ms of main looper time plus a 20 ms sleep, about two seconds, give
     * Play's task callbacks time to be delivered.
     */
    private fun waitForPlay() = repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }

    /**
     * Reads the status text from the toast's custom view, or null when no toast was shown.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_status)?.text?.toString()

    @Test
    fun withoutPlayThePersonIsToldThereIsNoUpdate() {
        val main = openSettings()
        main.tapUpdate()
        waitForPlay()
        assertEquals(main.getString(R.string.vS), toastText())
        // Without Play, the tip beside the entry stays hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_setting_update_tip).visibility)
    }

    @Test
    fun withTheOpenSettingFlagASecondTapWhileTheDialogIsUnderWayAsksNothingMore() {
        config.loadConfig()
        // Only the upgrade_open_setting flag is turned on for this test.
        config.upgradeConfig = UpgradeConfigManager.UpgradeConfig(UpgradeConfigManager.Settings("upgrade_open_setting" to true))
        var asked = 0
        val play = object : FakeAppUpdateManager(app) {
            // Counts every update-info request the app makes.
            override fun getAppUpdateInfo() = super.getAppUpdateInfo().also { asked++ }
        }
        val main = openSettings(play)
        main.tapUpdate()
        main.tapUpdate()
        waitForPlay()
        assertEquals(2, asked) // the start's check and the first tap's
        assertEquals(main.getString(R.string.vS), toastText())
    }

    @Test
    fun aNewVersionOnPlayShowsTheTipAndTheEntryStartsPlaysUpdate() {
        // setUpdateAvailable makes the fake report an update with version code 2 to the start's
        // check.
        val play = FakeAppUpdateManager(app).apply { setUpdateAvailable(2) }
        val main = openSettings(play)
        main.tapUpdate()
        waitForPlay()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_setting_update_tip).visibility)
        // The fake's confirmation dialog shows once the tap starts Play's update flow, and no
        // status toast appears instead.
        assertTrue(play.isConfirmationDialogVisible)
        assertNull(toastText())
    }
}
