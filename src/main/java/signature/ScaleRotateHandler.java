/*
 * Drives handle-based scaling and rotation of a view from single-finger touch events, working in
 * the view's own coordinates measured from its centre. On press it keeps a copy of the event,
 * remembers the pointer id and stores the finger's offset from the centre in the shared
 * GestureState. On each move, updateVectors recomputes that offset, and handleTouch turns it into
 * a scale factor (ratio of offset lengths) and an angle (difference of offset directions). The
 * proposed scale and rotation are checked against SignatureTouchListener.clipRect with the owner's
 * scratch matrix and rectangles before being written to the view. Copied MotionEvents are owned
 * here and recycled when replaced and in reset.
 */
package signature;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import lib.zj.sign.SignatureImageView;

public final class ScaleRotateHandler
{
    /**
     * Finger offset from the view centre at the latest event, in view pixels; diffY is its
     * vertical part.
     */
    public float diffX;
    public float diffY;
    /**
     * Finger offset from the view centre at the stored press event, or at the event that later
     * replaced it.
     */
    public float anchorX;
    public float anchorY;
    /**
     * Cached length of the anchor offset; -1 means it has not been computed since the last
     * updateVectors.
     */
    public float span;
    /**
     * Length of the current offset, cached the same way with -1 as the sentinel.
     */
    public float initialSpan;
    /**
     * Current offset length divided by anchor length, -1 until computed for this move; e.g. an
     * anchor of (30, 40) and a current offset of (60, 80) give 100 / 50 = 2.
     */
    public float scaleRatio;

    /**
     * True from a press until release or cancel; SignatureTouchListener does not drag while it is
     * set.
     */
    public boolean tracking;
    /**
     * Set when the tracked pointer is not at index 0 in both the stored and the current event;
     * handleTouch then returns false for every event until the next ACTION_DOWN clears it.
     */
    public boolean trackingLost;

    /**
     * Id of the pressing pointer, -1 after reset.
     */
    public        int             trackingPointerId;

    /**
     * Copies obtained with MotionEvent.obtain; they are recycled here before being replaced or
     * cleared.
     */
    public        MotionEvent     downEvent;
    public        MotionEvent     moveEvent;
    public final SignatureTouchListener.GestureState listener;
    /**
     * Scratch vector for the current offset; handleTouch normalises it in place to a unit vector
     * before measuring the angle.
     */
    public final Vector2D fingerVector;

    public ScaleRotateHandler(SignatureTouchListener.GestureState listener)
    {
        this.listener = listener;
        this.fingerVector = new Vector2D();
    }

    /**
     * Returns the length of the anchor offset, computed at most once per updateVectors call; e.g.
     * an anchor of (-6, 8) gives 10.
     */
    public final float getSpan()
    {
        if (this.span == -1.0F)
        {
            final float x = anchorX;
            final float y = anchorY;
            this.span = (float) Math.sqrt(x * x + y * y);
        }
        return this.span;
    }

    /**
     * Returns false only once tracking is lost and consumes every other event. Without tracking,
     * only a press (which starts tracking) or a release has an effect; with tracking, a move
     * applies scale and rotation, and a release or cancel ends the gesture.
     */
    public final boolean handleTouch(View view, MotionEvent event)
    {
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN)
        {
            // Each new gesture starts from a clean state: this clears trackingLost and recycles
            // any copies left from an earlier gesture.
            reset();
        }
        if (this.trackingLost)
        {
            return false;
        }

        boolean tracking = this.tracking;
        Vector2D fingerVector = this.fingerVector;
        SignatureTouchListener.GestureState gestureState = this.listener;
        // The owner supplies the touch mode, the moved flag and the scratch matrix and rectangles
        // used below.
        SignatureTouchListener owner = gestureState.getOwner();

        if (tracking)
        {
            switch (actionMasked)
            {
                case MotionEvent.ACTION_UP:
                {
                    reset();
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                {
                    {
                        // Refreshes the offsets and sets span, initialSpan and scaleRatio back to
                        // -1, so the ratio below is recomputed on every move.
                        updateVectors(view, event);

                        // The ratio is only computed when the anchor length is non-zero; otherwise
                        // scaleRatio keeps its -1 value.
                        if (-1.0F == scaleRatio && getSpan() != 0.0F)
                        {
                            if (this.initialSpan == -1.0F)
                            {
                                final float x = diffX;
                                final float y = diffY;
                                this.initialSpan = (float) Math.sqrt(x * x + y * y);
                            }
                            scaleRatio = this.initialSpan / this.getSpan();
                        }

                        boolean scalable = true;
                        if (scaleRatio < 1.0f)
                        {
                            // 缩小时，尺寸不能为 0 且缩放比例不能小于下限
                            final float w = view.getScaleX() * view.getWidth();
                            scalable = false;
                            if (!(w <= 0.0F) && !(view.getScaleY() * view.getHeight() <= 0.0F))
                            {
                                scalable = true;
                            }

                            // At or below 0.2, the lower clamp applied further down, shrinking is
                            // refused outright.
                            if (view.getScaleX() <= 0.2f)
                            {
                                scalable = false;
                            }
                        }

                        float scaleFactor = 0.0f;
                        if (scalable)
                        {
                            float moveX = diffX;
                            float moveY = diffY;
                            float startMoveX = anchorX;
                            float startMoveY = anchorY;

                            scaleFactor = scaleRatio;
                            // Outside rotate mode (103), the factor only applies when the current
                            // and anchor offsets lie in the same quadrant around the centre; an
                            // offset on an axis or in another quadrant keeps the scale. E.g.
                            // anchor (20, -10) is quadrant 4 and current (15, 5) is quadrant 1, so
                            // the factor becomes 1.
                            if (owner.touchMode != 103)
                            {
                                int moveQuadrant = SignatureTouchListener.quadrant(moveX, moveY);
                                int startQuadrant = SignatureTouchListener.quadrant(startMoveX, startMoveY);
                                if (moveQuadrant == 0 || startQuadrant == 0 || moveQuadrant != startQuadrant)
                                {
                                    scaleFactor = 1.0F;
                                }
                            }

                            // 放大时，手指方向与按下时相反则不缩放
                            if (scaleRatio > 1.0F && !(moveX * gestureState.startTranslationX + moveY * gestureState.startTranslationY >= 0.0F))
                            {
                                // The test is a dot product: a start offset of (10, 0) and a
                                // current offset of (-30, 0) give -300, which forces the factor to
                                // 1.
                                scaleFactor = 1.0F;
                            }
                        }

                        // The angle is the signed difference in degrees between the press
                        // direction and the current direction, both normalised in place, so
                        // startPoint stays a unit vector after the first move; e.g. start (1, 0)
                        // and current (0, 1) give 90.
                        float angleDegrees = 0.0F;
                        {
                            PointF startPoint = gestureState.startPoint;
                            float startMoveX = startPoint.x;
                            float startMoveY = startPoint.y;
                            final float a = (float) Math.sqrt(startMoveX * startMoveX + startMoveY * startMoveY);
                            startPoint.x /= a;
                            startPoint.y /= a;

                            float moveX = fingerVector.x;
                            float moveY = fingerVector.y;
                            final float b = (float) Math.sqrt(moveX * moveX + moveY * moveY);
                            fingerVector.x /= b;
                            fingerVector.y /= b;

                            angleDegrees = (float) ((Math.atan2(fingerVector.y, fingerVector.x) - Math.atan2(startPoint.y, startPoint.x)) * (180.0 / Math.PI));
                        }

                        // Marks the owner's gesture as changed whenever the ratio is not exactly
                        // 1; on release this decides whether the transform listener is notified.
                        if (scaleRatio != 1.0F)
                        {
                            owner.moved = true;
                        }

                        // Kept to detect, after the update, whether this move changed the scale.
                        float oldScaleX = view.getScaleX();

                        Rect rect = owner.m_rect_default;
                        try
                        {
                            float newScale = view.getScaleX();
                            float newRotation = view.getRotation();

                            // 缩放
                            if (scalable)
                            {
                                newScale = view.getScaleX() * scaleFactor;
                                // The product is clamped to the range 0.2 to 10; e.g. 8 × 1.5 = 12
                                // becomes 10.
                                newScale = Math.max(0.2F, Math.min(10.0F, newScale));
                            }
                            float oldRotation = view.getRotation();
                            // 旋转
                            if (owner.touchMode == 103)
                            {
                                // In rotate mode, the angle is added to the current rotation. A
                                // non-zero total within 3 degrees of a multiple of 360 snaps to 0;
                                // any other total is wrapped once into -180..180. E.g. 170 + 15 =
                                // 185 becomes -175, and 361.5 snaps to 0.
                                float r = view.getRotation();
                                float an = r + angleDegrees;
                                owner.m_rotateAccumulate = an;
                                if (0.0F != owner.m_rotateAccumulate && Math.abs(owner.m_rotateAccumulate) % 360.0F < 3.0F)
                                {
                                    if (view.getRotation() != 0.0F)
                                    {
                                        Math.abs(owner.m_rotateAccumulate);
                                    }
                                    newRotation = 0.0F;
                                }
                                else
                                {
                                    newRotation = owner.m_rotateAccumulate;
                                    if (newRotation > 180.0F)
                                    {
                                        newRotation -= 360.0F;
                                    }
                                    else if (newRotation < -180.0F)
                                    {
                                        newRotation += 360.0F;
                                    }
                                }
                            }

                            // Builds the view's axis-aligned bounds under the proposed transform:
                            // start from its layout box, apply the current translation, then scale
                            // and rotate about the pivot given in parent coordinates.
                            RectF rectF = owner.m_rectF;
                            rectF.set(view.getLeft(), view.getTop(), view.getLeft() + view.getWidth(), view.getTop() + view.getHeight());

                            Matrix matrix = owner.m_frameMatrix;
                            matrix.reset();
                            matrix.postTranslate(view.getTranslationX(), view.getTranslationY());

                            float view_center_x = (float) view.getLeft() + view.getPivotX() + (float) view.getTranslationX();
                            float view_center_y = (float) view.getTop() + view.getPivotY() + (float) view.getTranslationY();

                            // 缩放旋转
                            matrix.postScale(newScale, newScale, view_center_x, view_center_y);
                            matrix.postRotate(newRotation, view_center_x, view_center_y);
                            matrix.mapRect(rectF);

                            boolean hasScaleBaseLine = false;
                            // Image views that allow going out of bounds and are not blocked skip
                            // the clip check below.
                            if (view instanceof SignatureImageView && ((SignatureImageView) view).outOfBoundsAllowed && !((SignatureImageView) view).outOfBoundsBlocked)
                            {
                                hasScaleBaseLine = true;
                            }

                            // When the proposed bounds leave a non-empty clipRect, a pure scale
                            // change is dropped. A rotation change is still applied, but with the
                            // scale that AttributeReader.fitScale returns for clipRect, copied
                            // into the owner's integer rectangle.
                            if (!SignatureTouchListener.clipRect.isEmpty() && !SignatureTouchListener.clipRect.contains(rectF) && !hasScaleBaseLine)
                            {
                                if (oldRotation != newRotation)
                                {
                                    rect.set((int) SignatureTouchListener.clipRect.left, (int) SignatureTouchListener.clipRect.top, (int) SignatureTouchListener.clipRect.right, (int) SignatureTouchListener.clipRect.bottom);
                                    float f = AttributeReader.fitScale(newRotation, newScale, rect, view);
                                    view.setScaleX(f);
                                    view.setScaleY(f);
                                    view.setRotation(newRotation);
                                }
                            }
                            else
                            {
                                view.setScaleX(newScale);
                                view.setScaleY(newScale);
                                view.setRotation(newRotation);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Image views show their scale guide line and stay in the interacting
                        // state while the move lasts.
                        if (view instanceof SignatureImageView)
                        {
                            final SignatureImageView imageView = (SignatureImageView) view;
                            imageView.setShowScaleBaseLine(true);
                            imageView.setInteracting(true);
                        }

                        // When a scalable move left the scale unchanged, the current event
                        // replaces the stored press event, so later anchor offsets and ratios are
                        // measured from this position; the old copy is recycled first.
                        if (view.getScaleX() == oldScaleX && scalable)
                        {
                            this.downEvent.recycle();
                            this.downEvent = MotionEvent.obtain(event);
                        }
                    }
                    break;
                }

                // Lifting a second finger does not end the gesture.
                case MotionEvent.ACTION_POINTER_UP:
                {
                    break;
                }

                // Clears the image view's handle mode and ends tracking.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_CANCEL:
                {
                    if (view instanceof SignatureImageView)
                    {
                        ((SignatureImageView) view).resetTouchMode();
                    }

                    reset();
                    break;
                }
            }
        }
        else
        {
            switch (actionMasked)
            {
                // Press: keep a copy of the event as the reference and remember its pointer.
                // Because the stored and current events are the same here, the anchor and current
                // offsets are equal, and startPoint and the start offset keep that first value for
                // the angle and direction tests.
                case 0:
                {
                    MotionEvent previousDownEvent = this.downEvent;
                    if (previousDownEvent != null)
                    {
                        previousDownEvent.recycle();
                    }

                    this.downEvent = MotionEvent.obtain(event);
                    this.trackingPointerId = event.getPointerId(event.getActionIndex());
                    this.updateVectors(view, event);
                    gestureState.startPoint.set(fingerVector);
                    gestureState.startTranslationX = this.diffX;
                    gestureState.startTranslationY = this.diffY;
                    owner.moved = false;

                    this.tracking = true;
                    break;
                }

                // A release while not tracking only clears state.
                case 1:
                {
                    this.reset();
                }
            }

        }
        return true;
    }

    /**
     * 根据当前事件更新手指相对控件中心的向量
     *
     * @param view  所操作对象
     * @param event 事件对象
     */
    public final void updateVectors(View view, MotionEvent event)
    {
        PointF fingerVector = this.fingerVector;
        try
        {
            if (this.moveEvent != null)
            {
                this.moveEvent.recycle();
            }
            this.moveEvent = MotionEvent.obtain(event);
            // Invalidates the cached lengths and the ratio, which handleTouch and getSpan
            // recompute lazily.
            this.initialSpan = -1.0f;
            this.span = -1.0f;
            this.scaleRatio = -1.0f;
            fingerVector.set(0.0f, 0.0f);

            MotionEvent downEvent = this.downEvent;
            // Requires downEvent from the press branch; a null reference raises an exception that
            // is caught and printed below.
            int downIndex = downEvent.findPointerIndex(this.trackingPointerId);
            int moveIndex = event.findPointerIndex(this.trackingPointerId);
            // Offsets are only computed when the tracked pointer is the first pointer in both
            // events; in any other case tracking is marked lost and the vector stays at zero.
            // Coordinates are the view's own, measured from its centre: a 200×100 view touched at
            // (130, 20) gives (30, -30).
            if (downIndex == 0 && moveIndex == 0)
            {
                float w1 = (float) view.getWidth() / 2.0f;
                float h1 = (float) view.getHeight() / 2.0f;
                float x1 = downEvent.getX(downIndex);
                float y1 = downEvent.getY(downIndex);
                float w2 = (float) view.getWidth() / 2.0f;
                float h2 = (float) view.getHeight() / 2.0f;

                float x2 = event.getX(moveIndex);
                float y2 = event.getY(moveIndex);
                float mx = x2 - w2;
                float my = y2 - h2;
                // 当前手指相对控件中心的偏移量
                fingerVector.set(mx, my);
                anchorX = x1 - w1;
                anchorY = y1 - h1;
                diffX = mx;
                diffY = my;
                long dt2 = event.getEventTime();
                long dt1 = downEvent.getEventTime();
                return;
            }
            this.trackingLost = true;
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Releases both event copies and ends tracking; the cached lengths are left for updateVectors
     * to reset.
     */
    public final void reset()
    {
        MotionEvent downEvent = this.downEvent;
        if (downEvent != null)
        {
            downEvent.recycle();
            this.downEvent = null;
        }

        MotionEvent moveEvent = this.moveEvent;
        if (moveEvent != null)
        {
            moveEvent.recycle();
            this.moveEvent = null;
        }

        this.tracking = false;
        this.trackingPointerId = -1;
        this.trackingLost = false;
    }

    /**
     * Empty base type that GestureState extends.
     */
    public static class ListenerBase
    {
    }
}
