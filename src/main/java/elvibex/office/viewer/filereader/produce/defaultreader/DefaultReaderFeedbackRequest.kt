/*
 * Decides which default-reader prompt to show for a file type, based on which app is currently the
 * default. request looks up the default package off the main thread and then branches: if it is
 * this app, it shows a toast; if it is another app, it shows a reset bottom dialog; if there is
 * none, it shows a brand-specific or generic chooser dialog. Each dialog's positive-click listener
 * writes the Settings fields, starts the system intent and then opens DefaultReaderGuideActivity.
 */
package elvibex.office.viewer.filereader.produce.defaultreader

import elvibex.office.viewer.filereader.R
import android.app.Activity
import android.os.Build
import host.ActivityHost
import app.callback.ConfirmCallback as DialogCallback
import app.util.BaseDialog
import app.util.ToastUtils
import lib.common.base.activity.BaseActivity
import defaultapp.BrandDefaultReaderDialog
import app.click.DefaultAppHelper
import defaultapp.DefaultReaderDialog
import app.click.ReSetDefaultReaderBottomDialog
import app.click.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import strings.StringLookup

class DefaultReaderFeedbackRequest(
    private val activity: Activity,
    private val type: Int,
    private val source: String,
    private val listener: ((BaseDialog) -> Unit)?,
    private val scope: BaseActivity
) {

    suspend fun request() = try {
        // The lookup runs on the IO dispatcher, and the dialog work then resumes on the caller's
        // context.
        val packageInfo = withContext(Dispatchers.IO) {
            DefaultAppHelper.getDefaultPackage(activity, type)
        }
        // Both a null result and a result equal to the looked-up value count as "no default",
        // which takes the else branch below.
        if (packageInfo != null && packageInfo != StringLookup.decode("", "")) {
            // If activity is not a BaseActivity, this cast throws, and the outer catch logs it.
            if (packageInfo == (activity as BaseActivity).packageName) {
                ToastUtils.showIconToastDefault(activity, activity.getString(R.string.df), 0)
            } else {
                // initDialog runs before show so the dialog is built before it appears.
                val dialog = ReSetDefaultReaderBottomDialog(
                    activity,
                    type,
                    source,
                    FeedbackDialogListener(scope, packageInfo, type, activity, source)
                ).apply { initDialog() }
                dialog.show()
                (activity as? ActivityHost)?.addWindowFlags(262144)
                // The caller receives the dialog only after it has been shown.
                listener?.invoke(dialog)
            }
        } else {
            val callback = FallbackLaunchListener(type, activity, source)
            // If either brand flag is set, the brand dialog is used; otherwise the generic one is.
            val dialog = if (DefaultAppHelper.isBrandMatch || DefaultAppHelper.isBrandMatchAlt) {
                BrandDefaultReaderDialog(activity, type, source, callback).apply { initDialog() }
            } else {
                DefaultReaderDialog(activity, type, source, callback).apply { initDialog() }
            }
            dialog.show()
            (activity as? ActivityHost)?.addWindowFlags(131072)
            listener?.invoke(dialog)
        }
    } catch (e: Throwable) {
        // Any failure from the lookup, a cast or a dialog is logged here rather than rethrown.
        Logger.log(StringLookup.decode("", ""), e)
    }

    class FeedbackDialogListener(
        private val scope: BaseActivity,
        private val pkg: String?,
        private val type: Int,
        private val activity: Activity,
        private val source: String
    ) : DialogCallback {

        /**
         * This runs in the scope activity's coroutine scope, so the IO call and the delay do not
         * block the click.
         */
        override fun onPositiveClick() {
            scope.launch {
                try {
                    val trusted = DefaultAppHelper.isTrustedPackage(pkg)
                    // Settings are written before the activities start; lastPageIndex 1 marks this
                    // path, while the fallback uses 0.
                    Settings.lastPageIndex = 1
                    Settings.pageCount = type
                    Settings.flagSet = trusted
                    Settings.lastQuery = pkg ?: ""
                    val intent = withContext(Dispatchers.IO) {
                        DefaultAppHelper.buildDefaultIntent(activity, pkg)
                    }
                    activity.startActivity(intent)
                    // Brief pause on matching devices before the guide is shown
                    if (Build.MANUFACTURER.equals(StringLookup.decode("", ""), true) && Build.BRAND.equals(StringLookup.decode("", ""), true)) {
                        delay(300L)
                    }
                    // A null pkg is passed as "", the same as lastQuery above.
                    DefaultReaderGuideActivity.start(activity, 1, trusted = trusted, type = type, pkg = pkg ?: "", source = source)
                } catch (e: Throwable) { }
            }
        }

        override fun onDismiss() {}
    }

    class FallbackLaunchListener(private val type: Int, private val activity: Activity, private val source: String) : DialogCallback {

        /**
         * The fallback path clears lastQuery and flagSet because no other default package is
         * known.
         */
        override fun onPositiveClick() = try {
            Settings.lastPageIndex = 0
            Settings.pageCount = type
            Settings.flagSet = false
            Settings.lastQuery = ""
            activity.startActivity(DefaultAppHelper.createSetDefaultIntent(type))
            DefaultReaderGuideActivity.start(activity, type = type, source = source)
        } catch (e: Throwable) { }

        override fun onDismiss() {}
    }
}
