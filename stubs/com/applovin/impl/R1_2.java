// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
// The program's own main-thread update stands under this name too: kind 1, a text block of the PDF editor has its new box: its handles follow.
package com.applovin.impl;

import app.editor.BlockEntity;
import app.editor.TextEditorHelper;

public final class R1_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public R1_2(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        if (kind != 1) return;
        TextEditorHelper helper = (TextEditorHelper) first;
        BlockEntity block = (BlockEntity) second;
        if (block == helper.activeBlock) helper.layoutBlockHandles(block.rectF);
        helper.pageView.invalidate();
    }
}
