package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import host.ConvertHost

/** A row of another version's folder browser; its tap is `app/factory/ActionClickListener` 3. */
class DirectoryViewHolder(view: View, val activity: ConvertHost) : RecyclerView.ViewHolder(view)
