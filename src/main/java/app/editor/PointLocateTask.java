/*
 * Places the editor cursor at the character under a tap in the active block, at priority 94. The
 * core is asked for a character at (x, y) and, failing that, at the centre of bounds. When a
 * character is found, an update of the page view's editor view is posted to the main handler, and
 * the cursor is updated from the located dot on this thread.
 */
package app.editor;

import android.graphics.PointF;
import android.graphics.RectF;

import lib.zj.text.editor.EditorView;

public final class PointLocateTask extends TimedTask {
    public final TextEditorHelper view;
    public final int page;
    public final BlockEntity block;
    public final float x;
    public final float y;
    public final RectF bounds;

    public PointLocateTask(TextEditorHelper view, int page,
                  BlockEntity block, float x, float y, RectF bounds) {
        this.view = view;
        this.page = page;
        this.block = block;
        this.x = x;
        this.y = y;
        this.bounds = bounds;
    }

    @Override
    public final int getPriority() {
        return 94;
    }

    @Override
    public final void run() {
        // Skips the work if the page has changed, editing is off, or the block is no longer the
        // active one.
        if (view.core == null || page != view.pageIndex ||
                view.state == EditMode.NONE || block == null ||
                block != view.activeBlock || !view.isValidPage(page)) {
            return;
        }

        // 尝试在指定坐标定位字符
        RectF rect = view.core.locateCharFromPoint(page,
                new PointF(x, y), block.index);

        if (rect == null) {
            // 若点击位置未找到字符，回退到中心点定位
            rect = view.core.locateCharFromPoint(page,
                    new PointF(bounds.centerX(), bounds.centerY()),
                    block.index);
        }

        // If neither point hits a character, neither the view nor the cursor is updated.
        if (rect != null) {
            // 投递到主线程处理
            // app.action.ActionRunnable's branch 13, inline until that dispatcher builds
            view.mainHandler.post(() -> {
                EditorView editorView = view.pageView.getEditorView();
                // getEditorView can yield null here, in which case the update is skipped.
                if (editorView != null) editorView.update();
            });

            TextEditorHelper.updateCursorFromDot(view);
        }
    }
}
