/*
 * Shows a dialog whose title combines the app name with a role text chosen by softwareType, and
 * whose body names the current default handler for that type. bindViews fills the title and body
 * from string resources and hides the current-handler row. It then launches a coroutine on the
 * host BaseActivity that loads the handler's label and icon on the IO dispatcher, then either
 * reveals the row or collapses it along with its divider. Confirm forwards to the ConfirmCallback,
 * and cancel only dismisses. show skips finishing activities and logs an event built by
 * reportEvent.
 */
package app.click

import elvibex.office.viewer.filereader.R
import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.editlog.Analytics as EventTracker
import lib.common.base.activity.BaseActivity
import app.callback.ConfirmCallback
import app.ext.setHighlightText
import app.util.BaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import strings.StringLookup

class ReSetDefaultReaderBottomDialog(
    @JvmField val activity: Activity,
    val softwareType: Int,
    val fileType: String,
    val onConfirm: ConfirmCallback
) :BaseDialog(activity) {

    var iconView: AppCompatImageView? = null
    var titleView: AppCompatTextView? = null
    var divider: View? = null
    /**
     * Reset to false on every dismissal by the listener set in onInit; no code in this class sets
     * it to true.
     */
    @JvmField var pending = false

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun getLayoutId(): Int = R.layout.activity_set_reader_confirm

    override fun onInit() {
        setOnDismissListener { pending = false }
    }
    override fun bindViews() {
        val c: Context = activity

        val softwareName = c.getString(R.string.app_name)
        // Types 2–3, 4–5 and 6–7 each share one role text; any type outside 1–8 leaves the role
        // text empty in the title.
        val roleMentioned = when (softwareType) {
            1 -> StringLookup.d("", "")
            2, 3 -> StringLookup.d("", "")
            4, 5 -> StringLookup.d("", "")
            6, 7 -> StringLookup.d("", "")
            8 -> StringLookup.d("", "")
            else -> ""
        }
        val titleText = c.getString(R.string.cpv_default_app_set_as_default_dialog_title, softwareName, roleMentioned)
        // The title gets two string replacements before setHighlightText receives it, and the body
        // below gets the same treatment.
        val highlightedTitle = titleText
            .replace(StringLookup.d("", ""), StringLookup.d("", ""))
            .replace(StringLookup.d("", ""), StringLookup.d("", ""))
        findViewById<AppCompatTextView>(R.id.title)?.setHighlightText(highlightedTitle)

        val systemName = c.getString(R.string.system_category_other)
        val contentText = c.getString(R.string.cpv_default_app_set_as_default_desc, systemName)
        val highlightedContent = contentText
            .replace(StringLookup.d("", ""), StringLookup.d("", ""))
            .replace(StringLookup.d("", ""), StringLookup.d("", ""))
        findViewById<AppCompatTextView>(R.id.content)?.setHighlightText(highlightedContent)

        // Bind current default reader
        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.name)
        divider = findViewById(R.id.divider)
        // Hide until we resolve the current default reader
        iconView?.visibility = View.INVISIBLE
        titleView?.visibility = View.INVISIBLE
        (c as? BaseActivity)?.launch {
            val result = withContext(Dispatchers.IO) {
                // Activity of the current default reader, unless it belongs to an excluded package
                val info = runCatching {
                    val name = DefaultAppHelper.findDefaultComponent(activity, softwareType, null)
                    if (name == null || DefaultAppHelper.excludedPackages.contains(name.packageName)) {
                        null
                    } else {
                        activity.packageManager.getActivityInfo(name, 0)
                    }
                }.getOrNull() ?: return@withContext null

                // Label and icon loading is guarded separately, so a failure here also yields null
                // rather than crashing the coroutine.
                runCatching {
                    val pm = activity.packageManager
                    val label = info.loadLabel(pm)
                    val icon = info.loadIcon(pm)
                    label to icon
                }.getOrNull()
            }
            if (result != null) {
                titleView?.text = result.first
                iconView?.setImageDrawable(result.second)
                titleView?.visibility = View.VISIBLE
                iconView?.visibility = View.VISIBLE
            } else {
                titleView?.visibility = View.GONE
                iconView?.visibility = View.GONE
                divider?.visibility = View.GONE
            }
        }

        findViewById<View>(R.id.cancel)?.setOnClickListener {
            dismiss()
        }
        // Confirm leaves the dialog open, so dismissing after a positive click is up to the
        // callback.
        findViewById<View>(R.id.confirm)?.setOnClickListener {
            onConfirm.onPositiveClick()
        }
    }

    /**
     * Builds the event name as event_fileType_roleName; for example, event "show", fileType "pdf"
     * and role "r" log "show_pdf_r". An empty fileType or role name logs nothing.
     */
    fun reportEvent(event: String) {
        if (fileType.isEmpty()) return
        val roleName = DefaultAppHelper.getRoleName(softwareType)
        if (roleName.isEmpty()) return
        EventTracker.logEvent("${event}_${fileType}_${roleName}")
    }

    override fun show() {
        // Leaves without showing or logging when the activity is finishing, so no event is
        // recorded for a dialog that never appears.
        if (activity.isFinishing) return
        super.show()
        reportEvent(StringLookup.d("", ""))
    }
}
