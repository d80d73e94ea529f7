package app.click

import android.app.Dialog
import app.tasks.ConfigLambda

/**
 * Another version's page preview (nothing here makes one; the built one is the convert page preview's): [dismiss] closes its [dialog];
 * `ResetOnDismiss` clears it and hands [result] to [dismissCallback]; `ItemComparator` and `FallbackComparator` sort its [Item]s.
 */
class PdfPagePreviewAdapter {
    @JvmField var dialog: Dialog? = null
    @JvmField var dismissCallback: ConfigLambda? = null
    @JvmField var result: Any? = null
    /** `CallbackDispatcher` 0: a page picked goes to [listener], and the preview closes [selected]. */
    @JvmField var listener: PageListener? = null
    @JvmField var selected = false

    fun interface PageListener {
        fun onPageSelected(page: Int)
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /** An entry [id]; [stored] says its value is kept in the preferences, else it is in [defaultValues]. */
    class Item(@JvmField val id: Int, @JvmField val stored: Boolean)

    companion object {
        @JvmField val defaultValues: Map<Int, Int> = emptyMap()
    }
}
