/*
 * Draws a page-number badge over a PDF view and lets the user tap it or drag it. setupLayout must
 * run first: it styles the badge, adds the inner text view, attaches itself to the PDFView, and
 * only then stores the reference the other methods use. The view drives it through setScroll and
 * setPageNum, which move the badge and update its label. Each show is followed by a one-second
 * delayed hideTask on the Handler, which touch handling cancels while dragging. The offset field
 * links setPosition and onTouchEvent, holding the badge position scaled to its own height.
 */
package elvibex.office.viewer.filereader.viewer.pdf.scroll;

import elvibex.office.viewer.filereader.R;
import elvibex.office.viewer.filereader.viewer.listener.PageNumClickListener;
import elvibex.office.viewer.filereader.viewer.listener.PageNumScrollListener;
import elvibex.office.viewer.filereader.viewer.util.ActivityPageNumHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.b.PDFView;
import androidx.appcompat.widget.AppCompatTextView;

import pdfviewer.lib.view.scroll.handle.ScrollHandle;

import support.core.content.ContextSupport;

public class PDFViewerScrollHandle extends RelativeLayout implements ScrollHandle {

    public int handlePadding = 16;
    public TextView pageNumText;
    public PDFView pdfView;
    public float offset = 0.0f;
    /**
     * Static, so all instances share it; each constructor call overwrites it with 29dp in pixels.
     */
    public static int handleWidth;
    public boolean isRtl;
    public static int textSizePx;
    public boolean isShowPageNum = true;
    public Handler handler = new Handler();
    public Runnable hideTask = new HideHandleTask(this);
    public Context context;
    /**
     * Also static; each constructor replaces the 100 default with 20dp in pixels, and a release
     * counts as a tap only when both axes stay under it.
     */
    public static long clickSlop = 100;
    public long downTime = 0;
    public float downX = 0, downY = 0;
    public float touchOffset;//点击位置距离滑动块顶部距离
    public boolean hasMoved = false;

    public boolean isFullScreen = false;

    // 页码点击监听
    public PageNumClickListener pageNumClickListener;
    public PageNumScrollListener pageNumScrollListener;

    public boolean isAnnotButtonInited = false;

    public PDFViewerScrollHandle(Context context) {
        super(context);
        this.context = context;
        // 根据当前语言判断是否为从右到左布局
        Configuration configuration = context.getResources().getConfiguration();
        // Locale lists exist from API 24, so the first entry is used there and the deprecated
        // single locale field on older versions.
        this.isRtl = TextUtils.getLayoutDirectionFromLocale(Build.VERSION.SDK_INT >= 24
                ? configuration.getLocales().get(0) : configuration.locale) == LAYOUT_DIRECTION_RTL;
        PDFViewerScrollHandle.dpToPx(context, 42);
        handleWidth = (int) PDFViewerScrollHandle.dpToPx(context, 29);
        handlePadding = (int) PDFViewerScrollHandle.dpToPx(context, 8);
        textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        pageNumText = new AppCompatTextView(context);
        // Starts hidden; only showHandle makes it visible.
        setVisibility(INVISIBLE);
        setTextColor(Color.WHITE);
        // textSizePx is already in pixels, and setTextSize applies it with the PX unit so it is
        // not scaled twice.
        setTextSize(textSizePx);
        setAlpha(0.9f);
        clickSlop = (int) dpToPx(context, 20);
    }

    @Override
    public void setupLayout(PDFView pdfView) {

        RelativeLayout.LayoutParams lp;
        Drawable drawable;
        // isRtl picks the edge: when pdfView.D is true an RTL badge sits on the left, otherwise on
        // the bottom-right, so the two layouts mirror each other.
        boolean align = isRtl;
        if (pdfView.D) {// 竖向滚动：滑块贴在左侧或右侧
            if (align) {
                Object lock = ContextSupport.lock;
                drawable = context.getDrawable(R.drawable.shape_viewer_scroll_handle_left);
            } else {
                Object lock = ContextSupport.lock;
                drawable = context.getDrawable(R.drawable.shape_viewer_scroll_handle_right);
            }
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dpToPx(context, 30));
            lp.addRule(align ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, 0, 0, 0);
        } else {// 翻页模式：页码显示在底部角落
            Object lock = ContextSupport.lock;
            drawable = context.getDrawable(R.drawable.bg_viewer_scroll_handle_page_by_page_mode);
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dpToPx(context, 30));
            if (align) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins(0, 0, (int) dpToPx(context, 16), (int) dpToPx(context, 14));
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins((int) dpToPx(context, 16), 0, 0, (int) dpToPx(context, 14));
            }
        }

        setBackground(drawable);

        RelativeLayout.LayoutParams numPr = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, which switches the centring rule on.
        numPr.addRule(CENTER_IN_PARENT, -1);
        pageNumText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pageNumText.setGravity(Gravity.CENTER);
        pageNumText.setPadding((int) dpToPx(context, 8), 0, (int) dpToPx(context, 8), 0);
        pageNumText.setMaxLines(1);
        pageNumText.setMinWidth((int) dpToPx(context, 44));
        addView(pageNumText, numPr);

        // pdfView is stored only after attaching, so the null checks elsewhere mean the badge is
        // not set up yet.
        pdfView.addView(this, lp);

        this.pdfView = pdfView;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void setScroll(float position) {
        // position is scaled by the view's height when pdfView.D is true and by its width
        // otherwise, so 0.5 on a 1000px view gives 500. Removing the pending hideTask first keeps
        // one hide queued and restarts the one-second countdown on every scroll. pdfView is read
        // here before any null check, so setupLayout must have run.
        if (isShowPageNum && pdfView.getPageCount() > 1) {
            handler.removeCallbacks(hideTask);
            showHandle();
            scheduleHide();
            if (pdfView != null)
                setPosition((pdfView.D ? pdfView.getHeight() : pdfView.getWidth()) * position);
        }
    }

    @Override
    public void scheduleHide() {
        handler.postDelayed(hideTask, 1000);
    }

    @Override
    public void showHandle() {
        // 页码为空时显示 1
        if (TextUtils.isEmpty(pageNumText.getText()))
            pageNumText.setText("1");
        if (this.pdfView!=null&&!this.pdfView.h() && pdfView.getPageCount() > 1)
        {
            setVisibility(VISIBLE);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setPageNum(int pageNum) {
        if (pdfView != null) {
            boolean verticalReading = pdfView.D;
            // Page 3 of 10 shows "3" when pdfView.D is true and "3/10" otherwise.
            pageNumText.setText(verticalReading ? String.valueOf(pageNum) : pageNum + "/" + pdfView.getPageCount());
        }
        // Runs ActivityPageNumHelper.init once per handle, on the first non-zero page after
        // attaching, and only when the context is an Activity.
        if (context instanceof Activity && pageNum != 0 && !isAnnotButtonInited && pdfView != null) {
            ActivityPageNumHelper.init((Activity) context, this, pdfView.D);
            isAnnotButtonInited = true;
        }
    }

    private void setPosition(float position) {
        if (Float.isInfinite(position) || Float.isNaN(position))
            return;
        // Only moves the badge when pdfView.D is true; otherwise it stays in the corner set by
        // setupLayout.
        if (pdfView.D) {
            float pdfViewSize = pdfView.D ? pdfView.getHeight() : pdfView.getWidth();
            float realPos = position - offset;
            // Example with a 1000px view, handleWidth 87 and handlePadding 24: position 456.5 with
            // offset 0 stays inside [0, 913], proportion is 0.5, drawSize is 865, and the badge
            // top goes to 456.5, never nearer than handlePadding to the top.
            float scrollBarLength = pdfViewSize - handleWidth;
            if (realPos < 0) {
                realPos = 0;
            } else if (realPos > scrollBarLength) {
                realPos = scrollBarLength;
            }
            float proportion = realPos / scrollBarLength;
            float drawSize = scrollBarLength - handlePadding * 2;
            float drawStart = handlePadding;
            float realStart = drawSize * proportion + drawStart;
            if (pdfView.D) {
                setY(realStart);
            } else {
                setX(realStart);
            }
            float pdfSize = pdfView.D ? pdfView.getHeight() : pdfView.getWidth();
            float drawPos = pdfView.D ? getY() : getX();
            float size = pdfView.D ? getHeight() : getWidth();
            // offset is rebuilt from where the badge landed, mapped into its own height: with getY
            // 456.5, old offset 0 and a 90px badge, (456.5 - 24) / 952 * 90 is about 40.9.
            offset = ((drawPos - drawStart + offset) / (pdfSize - handlePadding * 2) * size);
            invalidate();
        }
    }

    @Override
    public void hideInFullScreen() {
        // INVISIBLE keeps the badge's layout space; a GONE badge is left alone.
        if (isFullScreen && getVisibility() != GONE) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean show = (pdfView != null && pdfView.getPageCount() > 0 && !pdfView.h());
        if (!show)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                hasMoved = false;
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A release is a tap only if no drag happened and the finger stayed within
                // clickSlop; returning here skips the second switch, so no hide is queued.
                if (!hasMoved && Math.abs(event.getRawX() - downX) < clickSlop && Math.abs(event.getRawY() - downY) < clickSlop) {
                    if (pageNumClickListener != null)
                        pageNumClickListener.onPageNumClick(false);
                    return true;
                }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // A down, including an extra pointer, cancels the pending hide and records where on
            // the badge the finger landed, then falls through into the move case.
            case MotionEvent.ACTION_POINTER_DOWN:
                pdfView.k.g();
                handler.removeCallbacks(hideTask);
                if (pdfView.D)
                    touchOffset = event.getRawY() - getY();
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only 300ms after the down; earlier moves are consumed without
                // moving the badge. Setting hasMoved stops the later release from being read as a
                // tap.
                if (System.currentTimeMillis() - downTime > 300) {
                    hasMoved = true;
                    if (pdfView.D) {
                        setPosition(event.getRawY() - touchOffset + offset);
                        pdfView.t((offset / getHeight()), false);
                        if (pageNumScrollListener != null)
                            pageNumScrollListener.onPageNumScroll();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Ending the gesture queues the hide again and calls pdfView.r().
                scheduleHide();
                pdfView.r();
                return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void detach() {
        if (pdfView != null)
            pdfView.removeView(this);
        pageNumClickListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted so the layout task runs from the message queue after the configuration change has
        // been handled.
        post(new LayoutUpdateTask(this));
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        // Entering full screen only queues the hide; leaving it shows the badge again unless it is
        // GONE.
        if (isFullScreen) {
            scheduleHide();
        } else {
            if (getVisibility() != GONE)
                showHandle();
        }
    }

    public void setIsShowPageNum(boolean isShowPageNum) {
        this.isShowPageNum = isShowPageNum;
    }

    public void setPageNumViewClickListener(PageNumClickListener clickListener) {
        this.pageNumClickListener = clickListener;
    }

    public void setPageNumViewScrollListener(PageNumScrollListener scrollListener) {
        this.pageNumScrollListener = scrollListener;
    }

    public void setTextColor(int color) {
        pageNumText.setTextColor(color);
    }

    public void setTextSize(int sizePx) {
        pageNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }
}
