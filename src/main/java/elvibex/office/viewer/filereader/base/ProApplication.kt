package elvibex.office.viewer.filereader.base

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.MutableLiveData
import elvibex.office.viewer.filereader.data.AppPrefs
import app.iap.IapBilling
import app.util.ToastUtils
import filedoc.open.DocumentOpener
import S.Preferences
import unnamed.ActivityTracker

class ProApplication : Application() {

    /** Set when a subscription has been cancelled: the home page takes the tag off its premium tool. */
    val vipCanceledNotify = MutableLiveData<Boolean>()

    /** The home page was pulled to refresh, and the files have changed: open file lists reload. */
    val refreshEvent = MutableLiveData<Boolean>()
    val updateEvent = MutableLiveData<Boolean>()

    /** The settings tab's update entry was tapped. */
    val upgradeClicked = MutableLiveData<Boolean>()

    /** How many files the tools' results opened; the document opener counts them. */
    val openCount = MutableLiveData<Int>()

    /** Set once the document opener has made its first open. */
    val initialized = MutableLiveData<Boolean>()

    /** The editor's text dialog was shown (1). */
    val dialogState = MutableLiveData<Int>()

    /** The fuller home's news: the files changed, the store's products or the premium state came, a tool's tag went. */
    val filesChanged = MutableLiveData<Boolean>()
    val productsChanged = MutableLiveData<Boolean>()
    val premiumChanged = MutableLiveData<Boolean>()
    val badgeChanged = MutableLiveData<Boolean>()

    /** The options sheet's news (7: a tool's tag went). */
    val events = MutableLiveData<Int>()

    /** The prompt's news (6: it was closed the first time); nothing here observes it. */
    val appState = MutableLiveData<Int>()

    override fun onCreate() {
        super.onCreate()
        app = this
        DocumentOpener.application = this
        DocumentOpener.sessionState = Preferences(this)
        registerActivityLifecycleCallbacks(ActivityTracker)
        ToastUtils.appContext = this
        AppCompatDelegate.setDefaultNightMode(AppPrefs.getInstance(this).viewerMode.nightMode)
        // the billing manager made at the start, as BillingManager.getInstance() (app/callback/ClickActionListener 7) hands it back
        IapBilling.getInstance(this)
    }

    /** Another version's holder of the application (`app/dispatch/ViewActionTask` 19). */
    object ApplicationHolder {
        @JvmStatic
        fun getInstance(): ProApplication? = app
    }

    companion object {
        private var app: ProApplication? = null

        @JvmStatic
        fun getInstance(): ProApplication? = app

        @JvmStatic
        fun instance(): ProApplication? = app

        @JvmStatic
        fun getApplication(): ProApplication? = app

        @JvmStatic
        fun getApp(): ProApplication? = app
    }
}
