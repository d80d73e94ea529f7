package home

import android.widget.TextView

/** A title of another version, as `app/callback/ActionRunnable` 4 wraps it word by word (nothing here makes one). */
class TitleHolder(val titleView: TextView?)
