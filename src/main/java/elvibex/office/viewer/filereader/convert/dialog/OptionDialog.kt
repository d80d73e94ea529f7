/*
 * Builds one radio button per option and tracks the tapped one in selectedItem, starting from
 * defaultSelection. Confirm and cancel are handled by SelectItemConfirmClick and
 * SelectItemCancelClick, which read callback and selectedItem from this dialog. A null callback
 * means the buttons only close it.
 */
package elvibex.office.viewer.filereader.convert.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import elvibex.office.viewer.filereader.R
import ext.throttleClick

/**
 * Asks for one of [options] (the image format), [defaultSelection] ticked; confirm tells the callback the one
 * ticked and then confirms, cancel cancels.
 */
class OptionDialog(
    activity: Activity,
    private val title: String,
    private val options: ArrayList<String>,
    defaultSelection: String
) : Dialog(activity, R.style.IPCenterDialog) {

    var callback: OptionDialogCallback? = null
    /**
     * The same object as callback: the confirm handler reports the choice through this and
     * confirms through callback.
     */
    val listener: OptionDialogCallback? get() = callback
    var selectedItem: String? = defaultSelection

    interface OptionDialogCallback {
        fun onItemSelected(option: String)
        fun onConfirm()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ip_dialog_option)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.tv_title).text = title
        val group = findViewById<RadioGroup>(R.id.rg_options)
        // A default not in the list, e.g. "BMP" among ["JPG", "PNG"], gives an indexOf of -1,
        // raised to 0, so "JPG" is ticked while selectedItem still holds "BMP" until a tap.
        val checked = options.indexOf(selectedItem).coerceAtLeast(0)
        options.forEachIndexed { i, option ->
            group.addView(RadioButton(context).apply {
                id = i + 1
                text = option
                isChecked = i == checked
                // Only a tap changes selectedItem; the pre-ticked button doesn't set it.
                setOnClickListener { selectedItem = option }
            })
        }
        findViewById<TextView>(R.id.tv_confirm).throttleClick(600L, SelectItemConfirmClick(this))
        findViewById<TextView>(R.id.tv_cancel).throttleClick(600L, SelectItemCancelClick(this))
    }
}

/** The option dialog, under the name its button handlers know it by. */
typealias SelectItemDialog = OptionDialog
