package app.imageadapter;

import android.view.View;

import collections.CollectionSorter;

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
        if (CollectionSorter.getOrNull(position, this.this$0.pages) != null) {
            this.this$0.listener.onPageLongClick(position);
            return true;
        }
        return false;
    }
}
