/*
 * Handles touch on a selected signature view: one-finger drags move it, presses on its handles
 * hand the gesture to ScaleRotateHandler, and a second finger rotates it by the angle of the line
 * between the two fingers. The press picks the mode from the view's handle areas and records the
 * starting scale, rotation and translation. Press and move events in a handle mode return the
 * handler's result; other moves translate the view through rotationAnimation, limited by
 * signatureDragBound. On release, the rotation is rounded to a whole degree and, if anything
 * moved, the transform listener receives the starting values. The static bounds and instance
 * fields are shared with ScaleRotateHandler through GestureState.getOwner.
 */
package signature;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.Arrays;

import geometry.GeometryUtils;
import lib.zj.sign.SignatureImageView;

/**
 * 签章触摸事件监听
 */
public final class SignatureTouchListener implements View.OnTouchListener
{
    // 拖动时签章不能超出的边界
    public static final Rect signatureDragBound;

    // 缩放、旋转时签章不能超出的区域，为空时不限制
    public static final RectF clipRect;

    // The page the signature is on, in the reader's coordinates.
    public static final Rect viewRect = new Rect();

    // 第一根手指按下时的坐标
    public float m_lastTouchX;
    public float m_lastTouchY;

    // 当前的触摸模式，100~103 时交给缩放旋转处理
    public int touchMode;

    // 是否产生了拖动、缩放或旋转
    public boolean moved;

    /**
     * Id of the pointer that drives dragging, -1 when no gesture is active; ACTION_POINTER_UP
     * hands it to another finger.
     */
    public int     m_activePointerId = -1;

    // 此动画最开始的缩放、旋转角度、平移的距离
    public float   m_scaleFactor = 0;
    public float   m_rotation    = 0;
    public float   m_startTranslationX;
    public float   m_startTranslationY;

    /**
     * Scratch matrix and rectangle that ScaleRotateHandler resets and refills on each move to test
     * the proposed bounds.
     */
    public final  Matrix m_frameMatrix = new Matrix();
    public final  RectF  m_rectF       = new RectF();

    /**
     * <strong>超出限制区域时用于计算缩放比例的矩形框</strong>
     */
    public final Rect m_rect_default      = new Rect();
    // 两指按下时两指连线的角度
    public       float  m_rotateAngle       = 0F;
    // 两指旋转累计的角度
    public       float  m_rotateAccumulate  = 0F;

    /**
     * Created once per listener; its GestureState is an inner instance, so the handler reaches
     * back to this listener through getOwner.
     */
    public final ScaleRotateHandler  m_scaleRotateHandler;

    public SignatureTouchListener()
    {
        this.m_scaleRotateHandler = new ScaleRotateHandler(new GestureState());
    }

    /**
     * 返回点所在的象限，点在坐标轴上时返回 0
     */
    public static int quadrant(float x, float y)
    {
        // E.g. (3, -2) is quadrant 4, while (0, 5) lies on an axis and gives 0.
        if (x > 0 && y > 0)
        {
            return 1;
        }
        if (x < 0 && y > 0)
        {
            return 2;
        }
        if (x < 0 && y < 0)
        {
            return 3;
        }
        if (x > 0 && y < 0)
        {
            return 4;
        }
        return 0;
    }

    /**
     * Moves the view by a finger delta given in the view's own coordinates, limiting it so the
     * rotated bounding box stays inside signatureDragBound, and turns on the rotate guide line
     * unless it is disabled. Any exception, including one from a view that is not a
     * SignatureImageView, is caught and printed.
     */
    public final void rotationAnimation(View view, float deltaX, float deltaY)
    {
        try
        {
            // A zero delta, as sent on the press, does not mark the gesture as moved.
            if (deltaX != 0 || deltaY != 0)
            {
                // got intent to scroll
                moved = true;
            }

            Log.e("SignatureListener->", "deltaX : " + deltaX + ", deltaY : " + deltaY);
            // getMatrix maps view coordinates to the parent's, and mapVectors ignores translation,
            // so the delta is rotated and scaled into the parent's frame; e.g. at 90 degrees and
            // scale 1, a delta of (10, 0) becomes (0, 10).
            Matrix matrix = view.getMatrix();

            float[] point = new float[]{deltaX, deltaY};
            matrix.mapVectors(point);

            float transOffsetX = point[0];
            float transOffsetY = point[1];

            Log.e("SignatureListener->", "transOffsetX : " + transOffsetX + ", transOffsetY : " + transOffsetY);
            Log.e("SignatureListener->", "degree：" + view.getRotation());

            int[] signWaterLoc = new int[2];
            int[] signWaterLoc4 = new int[2];
            int[] signWaterLoc2 = new int[2];

            int[] signWaterLoc3 = new int[2];

            int signWaterWidth = view.getWidth();
            int signWaterHeight = view.getHeight();
            // 计算旋转后图片的坐标值
            view.getLocationOnScreen(signWaterLoc);
            Log.e("SignatureListener->", "signLeftTop:" + Arrays.toString(signWaterLoc));
            double degree = Math.toRadians(view.getRotation());
            Log.e("SignatureListener->", "degree:" + degree);

            // The screen location is used as the top-left corner. The other corners step along the
            // rotated edges: width × scaleX along (cos, sin) and height × scaleY along (-sin,
            // cos). E.g. a 100-pixel-wide view at 90 degrees and scale 1 starting at (50, 50) has
            // its top-right corner at (50, 150).
            signWaterLoc2[0] = (int) (signWaterLoc[0] + view.getScaleX() * signWaterWidth * Math.cos(degree));
            signWaterLoc2[1] = (int) (signWaterLoc[1] + view.getScaleX() * signWaterWidth * Math.sin(degree));
            Log.e("SignatureListener->", "signRightTop:" + Arrays.toString(signWaterLoc2));

            signWaterLoc4[0] = (int) (signWaterLoc[0] - view.getScaleY() * signWaterHeight * Math.sin(degree));
            signWaterLoc4[1] = (int) (signWaterLoc[1] + view.getScaleY() * signWaterHeight * Math.cos(degree));

            Log.e("SignatureListener->", "signLeftBottom:" + Arrays.toString(signWaterLoc4));

            signWaterLoc3[0] = (int) (signWaterLoc[0] + view.getScaleX() * signWaterWidth * Math.cos(degree) - view.getScaleY() * signWaterHeight * Math.sin(degree));
            signWaterLoc3[1] = (int) (signWaterLoc[1] + view.getScaleX() * signWaterWidth * Math.sin(degree) + view.getScaleY() * signWaterHeight * Math.cos(degree));
            Log.e("SignatureListener->", "signRightBottom:" + Arrays.toString(signWaterLoc3));

            // The edges of this rectangle are what the clamping below compares with
            // signatureDragBound.
            Rect rectFromPoint = GeometryUtils.boundingRect(signWaterLoc, signWaterLoc2, signWaterLoc4, signWaterLoc3);

            Log.e("SignatureListener->", "rectFromPoint:" + rectFromPoint + ",mSignatureDragBound:" + signatureDragBound);
            int centerX = 0;
            int centerY = 0;
            // The centre is only logged.
            centerX = (rectFromPoint.left + rectFromPoint.right) / 2;
            centerY = (rectFromPoint.top + rectFromPoint.bottom) / 2;

            Log.e("SignatureListener->", "centerX : " + centerX + ", centerY : " + centerY);

            // Each direction is clamped so that the box edge stops exactly on the bound; e.g. left
            // 50, bound left 0 and a delta of -80 give -30, past the bound, so the delta becomes
            // -50.
            if (transOffsetX < 0)
            { // 向左移动,不超出左边界
                if (rectFromPoint.left + transOffsetX <= signatureDragBound.left)
                {
                    transOffsetX = signatureDragBound.left - rectFromPoint.left;
                }
            }
            if (transOffsetX > 0)
            { // 向右移动,不超出右边界
                if (rectFromPoint.right + transOffsetX >= signatureDragBound.right)
                {
                    transOffsetX = signatureDragBound.right - rectFromPoint.right;
                }
            }
            if (transOffsetY < 0)
            { // 向上移动,不超出上边界
                if (rectFromPoint.top + transOffsetY <= signatureDragBound.top)
                {
                    Log.e("SignatureListener->", "adjustTranslation>>>centerY < mSignatureDragBound.top" + signatureDragBound.top + "  rectFromPoint.top "
                            + rectFromPoint.top);
                    transOffsetY = signatureDragBound.top - rectFromPoint.top;
                }
            }
            if (transOffsetY > 0)
            { // 向下移动,不超出下边界
                if (rectFromPoint.bottom + transOffsetY >= signatureDragBound.bottom)
                {
                    Log.e("SignatureListener->", "adjustTranslation>>>centerY > mSignatureDragBound.bottom");
                    transOffsetY = signatureDragBound.bottom - rectFromPoint.bottom;
                }
            }

            Log.e("SignatureListener->", "adjustTranslation>>>");
            // The delta is added to the current translation, so each call moves the view only by
            // the change passed in.
            view.setTranslationX(view.getTranslationX() + transOffsetX);
            view.setTranslationY(view.getTranslationY() + transOffsetY);

            SignatureImageView signatureImageView = (SignatureImageView) view;
            if (!(signatureImageView.baseLineDisabled))
            {
                signatureImageView.setShowRotateBaseLine(true);
                signatureImageView.setInteracting(true);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, letting the event pass on, only for an unselected view, a view without a
     * parent or an event at exactly (0, 0); every other path consumes the event, even after a
     * caught exception.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        ScaleRotateHandler handler = this.m_scaleRotateHandler;
        try
        {
            // 如果此View没有被选中，不处理
            if (!v.isSelected())
            {
                return false;
            }

            final ViewParent parent = v.getParent();
            if (parent == null)
            {
                return false;
            }

            Log.e("SignatureListener->", "onTouch>>>event.getX()= " + event.getX() + ",event.getY()=" + event.getY() + "  " + event.getAction());
            if (event.getX() == 0 && event.getY() == 0)
            {
                return false;
            }

            SignatureImageView signatureImageView = (v instanceof SignatureImageView) ? (SignatureImageView) v : null;

            // With more than one finger, the image view's handle mode is reset. With exactly two,
            // pointer-down stores the angle of the line from pointer 0 to pointer 1, and move adds
            // the change from that stored angle to m_rotateAccumulate, which becomes the rotation.
            if (event.getPointerCount() > 1)
            {
                if (null != signatureImageView)
                {
                    signatureImageView.resetTouchMode();
                }

                if (event.getPointerCount() == 2)
                {
                    switch (event.getActionMasked())
                    {
                        case MotionEvent.ACTION_MOVE:
                        {
                            // E.g. pointer 0 at (0, 0) and pointer 1 at (10, 10) give 45 degrees;
                            // if 30 was stored at pointer-down, 15 is added to the total.
                            double dx = event.getX(1) - event.getX(0);
                            double dy = event.getY(1) - event.getY(0);
                            double d = Math.atan2(dy, dx);
                            float mCurrentTouchAngle = (float) Math.toDegrees(d);
                            mCurrentTouchAngle = mCurrentTouchAngle - m_rotateAngle;
                            m_rotateAccumulate += mCurrentTouchAngle;

                            // 接近 0 度时吸附到 0 度
                            if (0 != m_rotateAccumulate && Math.abs(m_rotateAccumulate) % 360 < 3)
                            {
                                if (0 != v.getRotation())
                                {
                                    Math.abs(m_rotateAccumulate);
                                }
                                // A total of 361, for example, gives 1 and snaps; the total is
                                // also cleared, so rotation restarts from 0.
                                v.setRotation(0);
                                m_rotateAccumulate = 0.0F;
                            }
                            else
                            {
                                v.setRotation(m_rotateAccumulate);
                            }
                            break;
                        }

                        case MotionEvent.ACTION_POINTER_DOWN:
                        {
                            double dx = event.getX(1) - event.getX(0);
                            double dy = event.getY(1) - event.getY(0);
                            double d = Math.atan2(dy, dx);
                            m_rotateAngle = (float) Math.toDegrees(d);
                            moved = false;
                            break;
                        }
                    }
                }
            }

            // Stops ancestors from intercepting the rest of this gesture, so a scrolling parent
            // cannot take it over.
            v.getParent().requestDisallowInterceptTouchEvent(true);

            // Compares the unmasked action, so only a plain press or move keeps the touch mode;
            // release, cancel and pointer events set it to 0 and skip the handler below.
            switch (event.getAction())
            {
                // 按下时，记录最初的缩放、旋转、平移状态
                case MotionEvent.ACTION_DOWN:
                    moved = false;

                    if (signatureImageView != null)
                    {
                        // Areas are tested in this order, so where they overlap the scale area
                        // (100) wins, then stretch (102), resize (101) and rotate (103).
                        float x = event.getX();
                        float y = event.getY();

                        // 检查是否按下在操作区域内
                        if (signatureImageView.scaleHandleArea.contains(x, y))
                        {
                            signatureImageView.touchMode = 100;
                        }
                        else if (signatureImageView.stretchHandleArea.contains(x, y))
                        {
                            signatureImageView.touchMode = 102;
                        }
                        else if (signatureImageView.resizeHandleArea.contains(x, y))
                        {
                            signatureImageView.touchMode = 101;
                        }
                        else if (signatureImageView.rotateHandleArea.contains(x, y))
                        {
                            // 旋转
                            signatureImageView.touchMode = 103;
                        }
                        else
                        {
                            signatureImageView.resetTouchMode();
                        }

                        // The listener's copy decides the routing below; for a view that is not a
                        // SignatureImageView, the previous value is kept.
                        touchMode = signatureImageView.touchMode;
                    }
                    // Start values, used on release to decide the interaction flag and passed to
                    // the transform listener.
                    m_scaleFactor = v.getScaleX();
                    m_rotation = v.getRotation();
                    m_startTranslationX = v.getTranslationX();
                    m_startTranslationY = v.getTranslationY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;

                default:
                    touchMode = 0;
                    break;
            }

            // 若为缩放、旋转操作
            try
            {
                // Handle modes send the whole event to ScaleRotateHandler and return its result,
                // so such presses and moves never drag; if the handler throws, the event falls
                // through to drag handling.
                switch (touchMode)
                {
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    {
                        return handler.handleTouch(v, event);
                    }

                    default:
                    {
                        if (signatureImageView != null)
                        {
                            signatureImageView.resetTouchMode();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // 记录第一个触摸点的坐标
                    moved = false;
                    // Clears any handler state, so handler.tracking is false and dragging is not
                    // blocked.
                    handler.reset();
                    m_lastTouchX = event.getX();
                    m_lastTouchY = event.getY();
                    // The first pointer becomes the drag pointer; the press then falls through to
                    // the move case with a zero delta.
                    m_activePointerId = event.getPointerId(0);
                    if (signatureImageView != null)
                    {
                        signatureImageView.setInteracting(true);
                    }
                }
                // fall through
                case MotionEvent.ACTION_MOVE:
                {
                    final int pointerIndex = event.findPointerIndex(m_activePointerId);
                    if (pointerIndex != -1)
                    {
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);
                        // 缩放旋转未在进行时才平移
                        if (!handler.tracking)
                        {
                            // 计算结果即为需要平移的偏移量
                            float deltaX = x - m_lastTouchX;
                            float deltaY = y - m_lastTouchY;
                            // m_lastTouchX/Y are not advanced: the view is shifted by the delta,
                            // so in its own coordinates the finger is back at the press point, and
                            // the next delta is again measured from there.
                            rotationAnimation(v, deltaX, deltaY);
                            return true;
                        }
                    }
                    return true;
                }

                // 当松开时，记录最终的旋转、平移状态
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                {
                    m_activePointerId = -1;
                    if (null != signatureImageView)
                    {
                        signatureImageView.resetTouchMode();

                        // 判断是否产生了缩放或旋转
                        if (!moved || m_scaleFactor != signatureImageView.getScaleX() || m_rotation != signatureImageView.getRotation())
                        {
                            // Cleared when nothing moved, or when scale or rotation differ from
                            // the press values; a pure drag leaves the flag set.
                            signatureImageView.setInteracting(false);
                        }
                        // 隐藏旋转基准线
                        signatureImageView.setShowRotateBaseLine(false);
                        // Rounds to the nearest whole degree, e.g. 44.6 becomes 45; this runs
                        // after the comparison above.
                        signatureImageView.setRotation(Math.round(signatureImageView.getRotation()));
                    }

                    // Only a moved image view reports to the transform listener; both branches
                    // consume the event.
                    if (moved && null != signatureImageView)
                    {
                        rotationAnimationHelper(signatureImageView);
                        return true;
                    }
                    else
                    {
                        return true;
                    }
                }

                // 手指抬起,可能需要更换活动指针
                case MotionEvent.ACTION_POINTER_UP:
                {
                    // 取出抬起的手指的 pointer index
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // The lifted pointer's index comes from the index bits of the action.
                    int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == m_activePointerId)
                    {
                        // 这是活动指针，选择另一根手指作为新的活动指针
                        final int newPointerIndex;
                        // The replacement takes the other index and rebases the last touch point
                        // on it, so the drag continues without a jump.
                        if (pointerIndex == 0)
                        {
                            newPointerIndex = 1;
                        }
                        else
                        {
                            newPointerIndex = 0;
                        }
                        m_lastTouchX = event.getX(newPointerIndex);
                        m_lastTouchY = event.getY(newPointerIndex);
                        m_activePointerId = event.getPointerId(newPointerIndex);
                    }
                    // The pointer count still includes the finger being lifted, so 2 means the
                    // two-finger rotation is ending, and the rotation is rounded to a whole
                    // degree.
                    if (event.getPointerCount() == 2 && signatureImageView != null)
                    {
                        // 四舍五入取整
                        signatureImageView.setRotation(Math.round(signatureImageView.getRotation()));
                    }
                    return true;
                }

                default:
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Reports the transform recorded at press (rotation, scale and translation) to the view's
     * listener, if one is set.
     */
    private void rotationAnimationHelper(SignatureImageView signatureImageView)
    {
        final float endDegree = signatureImageView.getRotation();
        final float endScale = signatureImageView.getScaleX();
        // 通知开始时的旋转、缩放、平移状态
        SignatureImageView.TransformListener animationCallback = signatureImageView.transformListener;
        if (null != animationCallback)
        {
            animationCallback.onTransformed(signatureImageView, m_rotation, m_scaleFactor, m_startTranslationX, m_startTranslationY);
        }
    }

    /**
     * Inner state holder that links ScaleRotateHandler to this listener. startTranslationX/Y hold
     * the finger's offset from the view centre at press, and startPoint holds its direction,
     * normalised on the first move.
     */
    public final class GestureState extends ScaleRotateHandler.ListenerBase
    {
        public float  startTranslationX = 0.0F;
        public float  startTranslationY = 0.0F;
        public final Vector2D startPoint       = new Vector2D();

        SignatureTouchListener getOwner()
        {
            return SignatureTouchListener.this;
        }
    }

    static
    {
        // The drag bound spans the full int range, so with this value rotationAnimation never
        // clamps; clipRect starts empty.
        signatureDragBound = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        clipRect = new RectF();
    }
}
