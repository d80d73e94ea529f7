/*
 * Draggable page indicator pinned to one edge of a PDFView. setupLayout attaches it to the view.
 * The view then calls setScroll with a fraction to move the handle and setPageNum to update the
 * label, while show, hide and hideDelayed control visibility through hideRunnable posted on a
 * Handler. When the user drags the handle, onTouchEvent moves it, pushes the new fraction back
 * through setPositionOffset and snaps to a page on release. scrollPosition is shared by
 * setPosition, calculateMiddle and onTouchEvent and carries the handle's correction from one move
 * to the next.
 */
package androidx.appcompat.app.b.scroll;

import elvibex.office.viewer.filereader.R;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.b.PDFView;

import d.b.c.y.SizeUtil;
import d.b.c.z.l.ScrollHandle;

public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {

    /**
     * Correction along the scroll axis: setPosition subtracts it and calculateMiddle recomputes it
     * after every move.
     */
    public float scrollPosition = 0;
    public Context context;
    public PDFView pdfView;
    public boolean isLeft;
    public TextView pageNumText;
    public float touchOffset;
    public Handler hideHandler = new Handler();

    /**
     * The handle starts invisible, and with isLeft false it sits on the right edge (vertical
     * swipe) or the bottom edge (horizontal swipe).
     */
    public DefaultScrollHandle(Context context) {
        super(context);
        this.context = context;
        this.isLeft = false;
        pageNumText = new TextView(context);
        setVisibility(INVISIBLE);
        setTextColor(Color.BLACK);
        setTextSize(16);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        // determine handler position, default is right (when scrolling vertically) or bottom (when scrolling horizontally)
        int align;
        int width, height;

        // For a vertical swipe the handle is 65x40 dp on a side edge; for a horizontal swipe it is
        // 40x65 dp on the top or bottom. In both cases it measures 40 dp along the scroll axis,
        // which matches the 40 dp that setPosition reserves.
        if (pdfView.swipeVertical) {
            if (isLeft) {
                align = RelativeLayout.ALIGN_PARENT_LEFT;
                setBackground(context.getDrawable(R.drawable.default_scroll_handle_left));
            } else {
                align = RelativeLayout.ALIGN_PARENT_RIGHT;
                setBackground(context.getDrawable(R.drawable.default_scroll_handle_right));
            }
            width = SizeUtil.dpToPx(context, 65);
            height = SizeUtil.dpToPx(context, 40);
        } else {
            if (isLeft) {
                align = RelativeLayout.ALIGN_PARENT_TOP;
                setBackground(context.getDrawable(R.drawable.default_scroll_handle_top));
            } else {
                align = RelativeLayout.ALIGN_PARENT_BOTTOM;
                setBackground(context.getDrawable(R.drawable.default_scroll_handle_bottom));
            }
            width = SizeUtil.dpToPx(context, 40);
            height = SizeUtil.dpToPx(context, 65);
        }

        LayoutParams lp = new LayoutParams(width, height);

        lp.setMargins(0, 0, 0, 0);


        LayoutParams tvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centers the page label inside the handle; -1 is the value RelativeLayout treats as true
        // for this rule.
        tvlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(pageNumText, tvlp);

        lp.addRule(align);
        pdfView.addView(this, lp);

        // pdfView is set only here, so destroyLayout, setPosition and calculateMiddle must only
        // run after setupLayout.
        this.pdfView = pdfView;
    }

    @Override
    public void destroyLayout() {
        pdfView.removeView(this);
    }

    @Override
    public void setScroll(float position) {
        // A handle that is already visible has any pending hide cancelled, so it stays shown while
        // scrolling goes on.
        if (!shown())
            show();
        else
            hideHandler.removeCallbacks(hideRunnable);
        if (pdfView != null) {
            // The fraction is scaled to pixels: with position 0.5 on a view 2000 px tall,
            // setPosition receives 1000.
            setPosition((pdfView.swipeVertical ? pdfView.getHeight() : pdfView.getWidth()) * position);
        }
    }

    private void setPosition(float pos) {
        // NaN or infinite input, such as a fraction computed against a zero-size view, leaves the
        // handle where it is.
        if (Float.isInfinite(pos) || Float.isNaN(pos))
            return;

        float pdfViewSize;
        if (pdfView.swipeVertical)
            pdfViewSize = pdfView.getHeight();
        else
            pdfViewSize = pdfView.getWidth();

        float realPos = pos - scrollPosition;
        // Clamps the handle so it stays fully on screen. At density 3, 40 dp is 120 px, so on a
        // 2000 px view the range is 0 to 1880.
        float left = 0f, right = pdfViewSize - SizeUtil.dpToPx(context, 40);

        if (realPos < left) {
            realPos = left;
        } else if (realPos > right) {
            realPos = right;
        }

        if (pdfView.swipeVertical)
            setY(realPos);
        else
            setX(realPos);

        calculateMiddle();
        invalidate();
    }

    @Override
    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        if (!pageNumText.getText().equals(text))
            pageNumText.setText(text);
    }

    @Override
    public boolean shown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void hideDelayed() {
        hideHandler.postDelayed(hideRunnable, 1000);
    }

    private void calculateMiddle() {
        float pos, viewSize, pdfViewSize;
        if (pdfView.swipeVertical) {
            pos = getY();
            viewSize = getHeight();
            pdfViewSize = pdfView.getHeight();
        } else {
            pos = getX();
            viewSize = getWidth();
            pdfViewSize = pdfView.getWidth();
        }
        // Scales the handle's own size by how far along the view it sits. With pos 1000, an old
        // correction of 0, a view size of 2000 and a handle size of 120, the new value is 60.
        scrollPosition = ((pos + scrollPosition) / pdfViewSize) * viewSize;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches go to the default handling when there is no view, no pages, or the whole
        // document already fits on screen.
        if (pdfView == null || pdfView.getPageCount() <= 0 || pdfView.documentFitsView()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                pdfView.animationManager.stopAll();
                hideHandler.removeCallbacks(hideRunnable);
                // Records how far the finger is from the handle's edge, so the handle does not
                // jump to the finger. There is no break, so the press falls through and is
                // positioned as a move.
                if (pdfView.swipeVertical)
                    touchOffset = event.getRawY() - getY();
                else
                    touchOffset = event.getRawX() - getX();
            case MotionEvent.ACTION_MOVE:
                if (pdfView.swipeVertical) {
                    // scrollPosition is added back because setPosition subtracts it. The offset
                    // sent to the view is scrollPosition divided by the handle size, which
                    // simplifies to the handle's fraction of the view: 60 / 120 = 0.5.
                    setPosition(event.getRawY() - touchOffset + scrollPosition);
                    pdfView.setPositionOffset(scrollPosition / getHeight(), false);
                } else {
                    setPosition(event.getRawX() - touchOffset + scrollPosition);
                    pdfView.setPositionOffset(scrollPosition / getWidth(), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // On release, hiding is scheduled for 1000 ms later and the view snaps to a page.
                hideDelayed();
                pdfView.performPageSnap();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The same instance is both posted and removed, which is why removeCallbacks can cancel a
     * pending hide.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            DefaultScrollHandle.this.setVisibility(INVISIBLE);
        }
    };

    public void setTextColor(int color) {
        pageNumText.setTextColor(color);
    }

    /**
     * @param size text size in dp
     */
    public void setTextSize(int size) {
        // The size is applied in dp units, so it scales with screen density.
        pageNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
