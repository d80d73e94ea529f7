/*
 * Runs the multi-file search when the keyboard's search action fires, then hides the soft
 * keyboard.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.MultipleFileSearchActivity
import android.os.IBinder
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

class SearchEditorListener(private val activity: MultipleFileSearchActivity) : TextView.OnEditorActionListener
{
    override fun onEditorAction(textView : TextView? , actionId : Int , keyEvent : KeyEvent?) : Boolean
    {
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH. Returning true consumes it, while other
        // actions return false and get default handling.
        if(actionId == 3){
            activity.performSearch()
            val windowToken : IBinder = activity.searchView!!.windowToken
            // Flag 2 is HIDE_NOT_ALWAYS. A throwable from the input-method service is only
            // printed, so the event is still consumed.
            try {
                (activity.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(windowToken, 2)
            } catch (e : Throwable) {
                e.printStackTrace()
            }
            return true
        }
        return false

    }
}
