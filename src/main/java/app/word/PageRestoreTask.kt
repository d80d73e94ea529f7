package app.word

import com.google.android.spw.wp.control.Word

/** Back to a Word page after a relayout (`app/dispatch/DispatchTask` 4) unless [cancelled]; nothing here makes one. */
class PageRestoreTask(val word: Word) {
    @JvmField var cancelled = false
}
