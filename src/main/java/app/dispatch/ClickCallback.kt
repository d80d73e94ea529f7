package app.dispatch

import android.view.View
import app.dialog2.RoundedBottomSheet

/** Click callback by [id]; only the branch the tree names is written. 8: the premium sheet's approve closes it and hands on to its [RoundedBottomSheet.dismissCallback] (its job can't be read further). */
class ClickCallback(private val id: Int, private val target: Any) : (View) -> Unit {
    override fun invoke(v: View) {
        when (id) {
            8 -> {
                val sheet = target as RoundedBottomSheet
                sheet.dismiss()
                sheet.dismissCallback.invoke()
            }
        }
    }
}
