package search

import android.content.Context
import android.widget.EditText
import android.widget.FrameLayout

/** A search field's bar; its clear button (app/ui/handlers/SwitchClickListener 3) empties [inputView]. */
class SearchBar(context: Context) : FrameLayout(context) {
    @JvmField var inputView: EditText? = null
}
