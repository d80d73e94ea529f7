package app.handler

import android.widget.Toast
import app.util.ToastUtils

/** The billing debug switch's answer (`MultiActionClickListener` 0, kind 1: the purchase on): shown as a toast. */
open class ResultCallback(@JvmField val kind: Int) : (Boolean) -> Unit {
    override fun invoke(done: Boolean) {
        val context = ToastUtils.appContext ?: return
        Toast.makeText(context, done.toString(), Toast.LENGTH_SHORT).show()
    }
}
