// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
// The program's own main-thread update stands under this name too: kind 3, an image of the PDF editor was moved, turned or resized: the page's images, the moved one selected.
package com.applovin.impl;

import app.editor.ApplyMatrixTask;
import app.editor.ImageBlockEntity;
import app.editor.TextEditorHelper;
import java.util.ArrayList;

public final class V0_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public V0_2(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        if (kind != 3) return;
        TextEditorHelper helper = ((ApplyMatrixTask) first).editor;
        @SuppressWarnings("unchecked") ArrayList<ImageBlockEntity> images = (ArrayList<ImageBlockEntity>) second;
        helper.images = images;
        if (third != null) helper.activateImage((ImageBlockEntity) third);
        helper.pageView.onPageEdited();
        helper.pageView.invalidate();
    }
}
