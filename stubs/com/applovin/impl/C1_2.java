// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
// The program's own main-thread update stands under this name too: kind 5, the PDF editor's selection was laid out: its style is shown.
package com.applovin.impl;

import app.editor.BlockSelection;
import app.editor.TextEditorHelper;
import lib.pdfeditor.ZjPDFCore;

public final class C1_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public C1_2(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        if (kind != 5) return;
        TextEditorHelper helper = (TextEditorHelper) first;
        helper.editSelectInfo = (ZjPDFCore.SelectInfo) second;
        helper.showEditSelectInfo((BlockSelection) third);
    }
}
