/*
 * Copies the app bar's vertical offset into ScrollState's atTop and collapsed flags on every
 * offset change.
 */
package app.scroll2;

import app.scrollstate.ScrollState;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    public final ScrollState host;

    public AppBarStateListener(ScrollState host) {
        this.host = host;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        boolean isAtTop = i >= 0;
        // The offset is 0 when fully expanded and negative once scrolled; with a scroll range of
        // 300, an offset of -300 counts as collapsed.
        boolean isCollapsed = (appBarLayout.getTotalScrollRange() + i) <= 0;
        host.atTop = isAtTop;
        host.collapsed = isCollapsed;
    }
}
