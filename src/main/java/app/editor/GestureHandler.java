/*
 * Runs the delayed parts of touch handling for one page view in the text editor, through
 * MessageHandler on the main looper. Message 1 is a deferred touch-down: while a long press is
 * armed it is held back as longPressPending, otherwise lastEvent goes to the controller. Message 2
 * is a long press. It cancels any queued message 1 and marks the handler as editing and adjusting.
 * In EDIT_TEXT or SELECT_TEXT mode, it also queues a SelectWordTask for the word under downEvent
 * when that point lies inside the active, non-empty block.
 */
package app.editor;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import callbacks.SelectionCallback;
import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.ZjPDFCore;

public final class GestureHandler {

    public final PDFPageView pageView;
    public final TextEditorHelper controller;
    public final int touchSlop;
    public final MessageHandler messageHandler = new MessageHandler();
    public MotionEvent lastEvent, downEvent, moveEvent;
    public float downX = -1f, downY = -1f;
    public float scaleX, scaleY;
    public boolean adjusting;
    public boolean editing, dragging;
    public boolean scrolling, selecting;
    public boolean longPressArmed, longPressPending;

    public GestureHandler(PDFPageView pageView, TextEditorHelper controller) {
        this.pageView = pageView;
        this.controller = controller;
        // Three density-independent pixels rounded to whole pixels: density 2.75 gives 8.25, so 8.
        this.touchSlop = Math.round(3.0f * pageView.getContext().getResources().getDisplayMetrics().density);
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 1 -> {
                if (longPressArmed) {
                    longPressPending = true;
                } else if (lastEvent != null) {
                    controller.onTouchDown(lastEvent);
                }
                return;
            }
            case 2 -> {
                // Dropping pending message 1 keeps a long press from also being handled as a plain
                // touch-down.
                messageHandler.removeMessages(1);
                longPressPending = false;
                editing = true;
                adjusting = true;
                TextEditorHelper controller = this.controller;
                MotionEvent event = downEvent;
                SelectionCallback callback = new SelectionCallback(4, this);
                if (controller.state == EditMode.EDIT_TEXT || controller.state == EditMode.SELECT_TEXT) {
                    float scale = controller.pageView.getEditorScale();
                    // Subtracts the page view's offset and divides by the editor scale to get page
                    // coordinates: x 500 with page left 100 and scale 2 gives 200.
                    float x = event.getX() - controller.pageView.getLeft();
                    x /= scale;
                    float y = event.getY() - controller.pageView.getTop();
                    y /= scale;
                    if (controller.activeBlock != null && !controller.activeBlock.empty && controller.activeBlock.rectF.contains(x, y)) {
                        int i = controller.pageIndex;
                        PointF p = new PointF(x, y);
                        ZjPDFCore.SelectInfo selectInfo = controller.adjustSelectInfo;
                        BlockEntity entity = controller.activeBlock;
                        RectF rectF = controller.editRect;
                        SelectWordTask task = new SelectWordTask(controller, i, selectInfo, entity, p, callback, rectF);
                        controller.enqueueTask(task);
                        return;
                    }
                    return;
                }
                return;
            }
        }
        // Any other message code falls through the switch and throws.
        throw new RuntimeException("Unknown message " + msg);
    }

    public final class MessageHandler extends Handler {
        public MessageHandler() {
            // Bound to the main looper, so messages are handled on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            GestureHandler.this.handleMessage(msg);
        }
    }
}
