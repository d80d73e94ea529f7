/*
 * Reports a long press on a page-selection row to the adapter's listener, using the row's current
 * adapter position. The press is consumed (true is returned) only when that position matches an
 * entry in pages.
 */
package app.imageadapter;

import android.view.View;

import kotlin.collections.CollectionsKt;

public final class PageLongClickListener implements View.OnLongClickListener {
    public final PageSelectAdapter.PageSelectViewHolder $holder;
    public final PageSelectAdapter this$0;

    public PageLongClickListener(PageSelectAdapter.PageSelectViewHolder pageSelectViewHolder, PageSelectAdapter pageSelectAdapter) {
        this.$holder = pageSelectViewHolder;
        this.this$0 = pageSelectAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        int position = this.$holder.getAdapterPosition();
        // getOrNull returns null for NO_POSITION (-1) and for any index past the end of the list.
        // A row that is being removed or re-laid out therefore reports nothing.
        if (CollectionsKt.getOrNull(this.this$0.pages, position) != null) {
            this.this$0.listener.onPageLongClick(position);
            return true;
        }
        return false;
    }
}
