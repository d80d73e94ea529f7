package lib.zj.sign;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.cache.model.SignatureModel;
import signature.SignatureRecord;
import signature.SignatureTouchListener;

/**
 * A signature placed on a page: its drawing (or, made from an annotation, its image) inside a frame
 * with a handle that turns and scales it; a drag moves it (its {@link SignatureTouchListener}). While
 * selected it shows its popup (copy, delete). Its place is kept relative to its page's layer
 * ({@link #saveLocation}), so that it follows the page's size and can be stamped into the file.
 */
public class SignatureImageView extends ImageView {

    /** The controller's side: a signature was picked, moved, copied, deleted or changed. */
    public interface SignatureOperateListener {
        void onSignatureSelected();

        void onSignatureTransformed(SignatureImageView view, float rotation, float scaleX, float tX, float tY);

        /** The part of the screen the signatures are shown in, or null. */
        Rect getVisibleBounds();

        void onSignatureCopy(SignatureImageView view);

        void onSignatureDelete(SignatureImageView view);

        void onSignatureRecord(SignatureRecord record);
    }

    /** Hears the values a drag, turn or scale started from, once it ends. */
    public interface TransformListener {
        void onTransformed(SignatureImageView view, float rotation, float scale, float tX, float tY);
    }

    public int bindPage = -1;
    public long signId;
    public SignPathActionInfo pathInfo;
    /** The place kept ({@link #saveLocation}) is the one shown. */
    public boolean positionApplied;
    public boolean fromAnnotation;
    public boolean annotationFixLocation;
    public int touchMode;
    public final RectF scaleHandleArea = new RectF();
    public final RectF stretchHandleArea = new RectF();
    public final RectF resizeHandleArea = new RectF();
    public final RectF rotateHandleArea = new RectF();
    public boolean baseLineDisabled;
    public boolean outOfBoundsAllowed;
    public boolean outOfBoundsBlocked;
    public TransformListener transformListener;
    public SignatureOperateListener operateListener;
    public boolean changed;

    /** The place kept: the centre in parts of the layer's width and height, the size in parts of its width. */
    public float savedCenterX, savedCenterY, savedWidth, savedHeight, savedInset;
    private boolean locationSaved;

    private long copyParentId;
    private int annotationId;
    private SignatureTouchListener touchListener;
    private SignaturePopup popup;
    private boolean interacting;
    private boolean showRotateBaseLine;
    private boolean showScaleBaseLine;
    private Path path;
    private final Matrix drawMatrix = new Matrix();
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float inset;

    public SignatureImageView(Context context) {
        super(context);
        inset = handleSize();
        setPadding((int) inset, (int) inset, (int) inset, (int) inset);
        setScaleType(ScaleType.FIT_XY);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(inset / 8);
        framePaint.setColor(0xFF2F7BF5);
        framePaint.setPathEffect(new DashPathEffect(new float[]{inset / 2, inset / 4}, 0));
        handlePaint.setColor(0xFF2F7BF5);
    }

    private static float handleSize() {
        return 12 * Resources.getSystem().getDisplayMetrics().density;
    }

    /** A side long enough for the frame's handles. */
    public static int paddedSize(int size) {
        return Math.max(size, (int) (handleSize() * 4));
    }

    /** The layer's layout for a signature of w x h, placed by its translation. */
    public FrameLayout.LayoutParams createLayoutParams(int w, int h) {
        return new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.START);
    }

    public void setSignPathInfo(SignatureModel model) {
        setSignPathInfo(new SignPathActionInfo(model));
    }

    public void setSignPathInfo(SignPathActionInfo info) {
        pathInfo = info;
        refreshPath();
    }

    public SignPathActionInfo getSignPathActionInfo() {
        return pathInfo;
    }

    /** The drawing again, after its strokes or pen changed. */
    public void refreshPath() {
        path = pathInfo != null ? pathInfo.toPath() : null;
        invalidate();
    }

    public void setSignatureOperateListener(SignatureOperateListener listener) {
        operateListener = listener;
        transformListener = listener == null ? null : listener::onSignatureTransformed;
    }

    public SignatureTouchListener getMultiTouchSignatureListener() {
        return touchListener;
    }

    public void setMultiTouchSignatureListener(SignatureTouchListener listener) {
        touchListener = listener;
        setOnTouchListener(listener);
    }

    public void markChanged(boolean changed) {
        this.changed = changed;
    }

    public long getCopyParentId() {
        return copyParentId;
    }

    public void setCopyParentId(long id) {
        copyParentId = id;
    }

    public void setFromAnnotation(boolean fromAnnotation) {
        this.fromAnnotation = fromAnnotation;
    }

    public int getAnnotationId() {
        return annotationId;
    }

    public void setAnnotationId(int id) {
        annotationId = id;
    }

    public void setAnnotationFixLocation(boolean fix) {
        annotationFixLocation = fix;
    }

    /** The image of a signature made from an annotation (null for a drawn one). */
    public Bitmap getSignatureBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Keeps the place shown, relative to the layer of w x h. */
    public void saveLocation(int w, int h) {
        if (w <= 0 || h <= 0) return;
        ViewGroup.LayoutParams lp = getLayoutParams();
        int vw = getWidth() > 0 ? getWidth() : lp.width;
        int vh = getHeight() > 0 ? getHeight() : lp.height;
        savedCenterX = (getLeft() + getTranslationX() + vw / 2f) / w;
        savedCenterY = (getTop() + getTranslationY() + vh / 2f) / h;
        savedWidth = vw / (float) w;
        savedHeight = vh / (float) w;
        savedInset = inset / w;
        locationSaved = true;
        positionApplied = true;
    }

    /** Shows the place kept in the layer of w x h; false when none is kept. */
    public boolean applySavedLocation(int w, int h) {
        if (!locationSaved || w <= 0 || h <= 0) return false;
        ViewGroup.LayoutParams lp = getLayoutParams();
        int vw = Math.round(savedWidth * w);
        int vh = Math.round(savedHeight * w);
        if (lp != null && (lp.width != vw || lp.height != vh)) {
            lp.width = vw;
            lp.height = vh;
            setLayoutParams(lp);
        }
        setTranslationX(savedCenterX * w - vw / 2f);
        setTranslationY(savedCenterY * h - vh / 2f);
        positionApplied = true;
        return true;
    }

    /**
     * The drawing's coordinates to the page's, in points from its top left, for a page of pageW x pageH
     * points; null when no place is kept or there is no drawing.
     */
    public Matrix stampMatrix(float pageW, float pageH) {
        if (!locationSaved || pathInfo == null || pathInfo.width <= 0 || pathInfo.height <= 0) return null;
        float w = savedWidth * pageW;
        float h = savedHeight * pageW;
        float in = savedInset * pageW;
        Matrix m = new Matrix();
        m.setScale((w - 2 * in) / pathInfo.width, (h - 2 * in) / pathInfo.height);
        m.postTranslate(in - w / 2, in - h / 2);
        m.postScale(getScaleX(), getScaleY());
        m.postRotate(getRotation());
        m.postTranslate(savedCenterX * pageW, savedCenterY * pageH);
        return m;
    }

    /** Selected, with its popup. */
    public void showSelected() {
        setSelected(true);
        post(this::showPopup);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (!selected && popup != null) popup.dismiss();
    }

    private void showPopup() {
        if (!isSelected() || interacting || getParent() == null || !isAttachedToWindow()) return;
        if (popup == null) popup = new SignaturePopup(getContext(), this);
        popup.show();
    }

    public void resetTouchMode() {
        touchMode = 0;
    }

    /** A drag, turn or scale is going on: the popup waits until it ends. */
    public void setInteracting(boolean interacting) {
        this.interacting = interacting;
        if (interacting) {
            if (popup != null) popup.dismiss();
        } else {
            showPopup();
        }
        invalidate();
    }

    public void setShowRotateBaseLine(boolean show) {
        showRotateBaseLine = show;
        invalidate();
    }

    public void setShowScaleBaseLine(boolean show) {
        showScaleBaseLine = show;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float s = inset * 2;
        rotateHandleArea.set(w - s, h - s, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (path != null && pathInfo.width > 0 && pathInfo.height > 0) {
            float sx = (w - 2 * inset) / pathInfo.width;
            float sy = (h - 2 * inset) / pathInfo.height;
            drawMatrix.setScale(sx, sy);
            drawMatrix.postTranslate(inset, inset);
            Path shown = new Path();
            path.transform(drawMatrix, shown);
            pathPaint.setColor(pathInfo.penColor);
            pathPaint.setStrokeWidth(pathInfo.penWidth * Math.min(sx, sy));
            canvas.drawPath(shown, pathPaint);
        }
        if (!isSelected()) return;
        float half = inset / 2;
        canvas.drawRect(half, half, w - half, h - half, framePaint);
        if (showRotateBaseLine || showScaleBaseLine) canvas.drawLine(0, h / 2f, w, h / 2f, framePaint);
        canvas.drawCircle(w - inset, h - inset, inset * 0.8f, handlePaint);
    }
}
