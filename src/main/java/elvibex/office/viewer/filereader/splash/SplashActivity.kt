package elvibex.office.viewer.filereader.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.update.PreloadUpdateInfoTask
import kotlinx.coroutines.launch
import elvibex.office.viewer.filereader.MainActivity

/** The launcher: the welcome screen on the first run, the main screen after it. */
class SplashActivity : AppCompatActivity() {

    /** Set when the splash has waited long enough and must go on. */
    var timeoutReached = false
    private var proceeded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The update dialog's info, loaded ahead for this version (none here: see README)
        val version = packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
        lifecycleScope.launch { PreloadUpdateInfoTask(this@SplashActivity, version).run() }
        proceed()
    }

    fun proceed() {
        if (proceeded || isFinishing) return
        proceeded = true
        val next = if (isWelcomeDone(this)) MainActivity::class.java else WelcomeActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }

    companion object {
        private const val PREFS = "splash"
        private const val KEY_WELCOME_DONE = "welcome_done"

        fun isWelcomeDone(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_WELCOME_DONE, false)

        fun setWelcomeDone(context: Context) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_WELCOME_DONE, true).apply()
        }
    }
}
