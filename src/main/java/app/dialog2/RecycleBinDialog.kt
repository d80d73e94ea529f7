/*
 * A dialog that shows one FileModel: an icon picked by its type, its name, a days-left label
 * counted down from 30, a marker that depends on its selected flag, and two buttons bound through
 * one click binder. onInit does nothing, so all the work happens in bindViews.
 */
package app.dialog2

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.cache.model.FileModel
import app.click.CallbackDispatcher
import app.ui.handlers.ActionHandler2
import app.util.BaseDialog
import click.ClickUtils as ViewClickBinder

class RecycleBinDialog(
    activity: Activity,
    val fileModel: FileModel,
    val recycleBinItem: RecycleBinActivity.DialogListener,
) : BaseDialog(activity) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onInit() {}

    @SuppressLint("", "StringFormatInvalid")
    override fun bindViews() {
        val ivFileIcon = findViewById<AppCompatImageView>(R.id.v)
        val tvFileName = findViewById<AppCompatTextView>(R.id.xL)
        val tvDay = findViewById<AppCompatTextView>(R.id.xw)
        val swSelected = findViewById<AppCompatImageView>(R.id.r)
        val ivUnChecked = findViewById<View>(R.id.g)
        val file = fileModel
        // Types 1 to 8 each map to their own drawable; any other value, such as 0 or a negative,
        // gets the fallback icon.
        ivFileIcon?.setImageResource(
            when (file.type) {
                1 -> R.drawable.z
                2 -> R.drawable.iE
                3 -> R.drawable.m
                4 -> R.drawable.B
                5 -> R.drawable.gg
                6 -> R.drawable.x
                7 -> R.drawable.AQ
                8 -> R.drawable.c
                else -> R.drawable.dU
            }
        )
        tvFileName?.text = file.name

        // Days remaining out of 30, never below zero
        val totalDays = 30
        val daysPassed = file.daysSinceDeleted
        val daysLeft = (totalDays - daysPassed).coerceAtLeast(0)

        // Only a count above 1 uses the first template; 1 and 0 take the second. For example,
        // daysSinceDeleted 28 gives 2, 29 gives 1, and 45 is clamped to 0.
        val text = if (daysLeft > 1) {
            context.getString(R.string.u3, daysLeft.toString())
        } else {
            context.getString(R.string.u4, daysLeft.toString())
        }

        tvDay?.text = text

        // These two views always get opposite visibility, so exactly one shows when both exist.
        swSelected?.visibility = if (file.isSelected) View.VISIBLE else View.GONE

        val showCheckbox = !file.isSelected
        ivUnChecked?.visibility = if (showCheckbox) View.VISIBLE else View.GONE

        val restoreButton = findViewById<View>(R.id.g0)
        restoreButton?.let {
            // Both buttons go through the same binder with the same 600L value, each with a
            // handler built from a code and this dialog.
            ViewClickBinder.bind(it, 600L, ActionHandler2(10, this))
        }

        val deleteButton = findViewById<View>(R.id.dZ)
        deleteButton?.let {
            ViewClickBinder.bind(it, 600L, CallbackDispatcher(11, this))
        }

    }

    override fun getLayoutId(): Int = R.layout.al
}
