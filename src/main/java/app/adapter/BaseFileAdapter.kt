package app.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import logging.Logger

/** A file list's adapter: [notifyDataChanged] redraws the whole list, [isRefreshing] while it reloads. */
abstract class BaseFileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var isRefreshing = false

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataChanged() {
        try {
            notifyDataSetChanged()
        } catch (e: Throwable) {
            Logger.logError("bfand", e)
        }
    }
}
