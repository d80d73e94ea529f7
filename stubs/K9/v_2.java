// Stand-in for an obfuscator-merged listener under a renamed library name; of its branches only 9, the colour panel's
// swatch tap that app.async.ActionDispatcher 8 sets on a new palette, is the program's: it hands on to the swatch tap
// the panel's own adapter has (app.click.ClickRouter 5).
package K9;

import android.view.View;

import app.click.ClickRouter;
import lib.zj.pdfeditor.panel.ColorAdapter;
import lib.zj.pdfeditor.panel.ColorPanelLayout;

public final class v_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public v_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (kind != 9) return;
        ColorPanelLayout panel = (ColorPanelLayout) target;
        ColorAdapter adapter = panel.adapter;
        if (adapter.getClickHandler() == null) adapter.setClickHandler(new ColorAdapter.ClickHandler(panel));
        new ClickRouter(5, adapter).onClick(v);
    }
}
