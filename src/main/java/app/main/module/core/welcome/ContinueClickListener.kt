package app.main.module.core.welcome

import android.app.Activity
import android.view.View
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.splash.SplashActivity
import lib.common.base.activity.analytics.BaseAnalytics

/** Continue on the welcome screen: the welcome is done, the main screen follows. */
class ContinueClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        SplashActivity.setWelcomeDone(activity)
        BaseAnalytics.logAppEvent("welcome&splash", "welcome_continue", "default")
        MainActivity.start(activity)
        activity.finish()
    }
}
