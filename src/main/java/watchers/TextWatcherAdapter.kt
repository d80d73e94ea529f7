package watchers

import android.text.Editable
import android.text.TextWatcher

/** A [TextWatcher] that does nothing unless overridden (`app/listeners/CaseDispatchSupplier` 1 names it; nothing here makes one). */
open class TextWatcherAdapter : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
