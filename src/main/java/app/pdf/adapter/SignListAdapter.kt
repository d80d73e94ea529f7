/*
 * Lists the listener's signatures; each row inflates the item layout and puts a SignatureImageView
 * preview under its other children. With no listener the list is empty and rows bind nothing. A
 * tap on a row reports the holder's current adapter position to the listener. The delete button's
 * click goes to a ChoiceClickListener that holds this adapter, the bound position and kind 2.
 */
package app.pdf.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.sheet.ChoiceClickListener
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.viewer.pdf.view.SignListListener
import lib.zj.sign.SignatureImageView

/** The saved signatures, each drawn small with its delete button; a tap on one places it. */
class SignListAdapter(@JvmField val signListListener: SignListListener?) : RecyclerView.Adapter<SignListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val preview = SignatureImageView(view.context)
        val deleteView: View = view.findViewById(R.id.iv_sign_delete)

        /**
         * Index 0 puts the preview beneath the delete button, so the button is drawn over it and
         * gets touches first.
         */
        init {
            (view as ViewGroup).addView(preview, 0, FrameLayout.LayoutParams(-1, -1))
        }
    }

    override fun getItemCount(): Int = signListListener?.signatures?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sign_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val listener = signListListener ?: return
        holder.preview.setSignPathInfo(listener.signatures[position])
        holder.itemView.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition) }
        holder.deleteView.setOnClickListener(ChoiceClickListener(this, position, 2))
    }
}
