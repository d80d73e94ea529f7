package elvibex.office.viewer.filereader.base

import android.app.Application
import app.util.ToastUtils
import unnamed.ActivityTracker

class ProApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        registerActivityLifecycleCallbacks(ActivityTracker)
        ToastUtils.appContext = this
    }

    companion object {
        private var app: ProApplication? = null

        @JvmStatic
        fun getInstance(): ProApplication? = app
    }
}
