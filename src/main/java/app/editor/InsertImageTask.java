/*
 * Background task that inserts an image file into the current page. It builds the placement matrix
 * from the file's pixel size, its EXIF orientation, and the page view's measured size and editor
 * scale. The matrix scales the image to half of its fit-to-view size, applies the orientation, and
 * centres it in the view. If the file's size cannot be read, only the inverse editor scale is
 * used. After a successful insert it records the action, clears the active image, posts the flag,
 * and posts either the reread image list or a different runnable when the page reports no images.
 */
package app.editor;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.util.ArrayList;

import callback.CallbackRunnable;
import dispatch.DispatchAction;
import exif.ExifReader;
import lib.pdfeditor.Annotation;
import results.ListRunnable;
import signals.ValueRunnable;
import types.Float2;

public final class InsertImageTask extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final String path;
    public final Boolean flag;

    public InsertImageTask(TextEditorHelper editor, int pageIndex, String path, Boolean flag) {
        super();
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.path = path;
        this.flag = flag;
    }

    @Override
    public int getPriority() {
        return 85;
    }

    @Override
    public void run() {
        TextEditorHelper e = editor;
        if (e.core == null || pageIndex != e.pageIndex || !e.isValidPage(pageIndex)) return;
        float[] mv = new float[9];
        Matrix m = new Matrix();
        float viewScale = e.pageView.getEditorScale();
        // The base scale is 1/viewScale, turning view pixels into page units. When the file size
        // is unreadable, this is the whole matrix.
        float scale = 1.0f / viewScale;
        m.postScale(scale, scale);
        m.getValues(mv);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, filling outWidth and outHeight without
        // decoding pixels. On a decode error they are set to -1, which skips the block below.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int bw = opts.outWidth, bh = opts.outHeight;
        if (bw > 0 && bh > 0) {
            int orientation = 0;
            // Any read failure leaves orientation at 0, which is handled like 1, meaning no
            // change.
            try { orientation = new ExifReader(path).readInt(0, "Orientation"); } catch (Exception ignored) {}
            Float2 displaySize;
            switch (orientation) {
                // EXIF values 5 to 8 include a quarter turn, so width and height are swapped when
                // measuring the displayed size.
                case 5: case 6: case 7: case 8:
                    displaySize = new Float2((float) bh, (float) bw);
                    break;
                default:
                    displaySize = new Float2((float) bw, (float) bh);
                    break;
            }
            float displaySw = e.pageView.getMeasuredWidth() / (float) ((Float) displaySize.first);
            float mw = e.pageView.getMeasuredHeight() / (float) ((Float) displaySize.second);
            // The fit ratio is the smaller of the view-to-image ratios on each axis, then halved.
            // Example: a 1000x500 view and a 2000x2000 image give min(0.5, 0.25) = 0.25, halved to
            // 0.125.
            float minRatio = Math.min(displaySw, mw);
            minRatio = minRatio / 2.0f;
            // s0 and s1 are the image's unswapped width and height after both scales. Their halves
            // serve as the pivot for rotations.
            float s0 = ((float) bw / viewScale) * (float) minRatio;
            float s1 = ((float) bh / viewScale) * (float) minRatio;
            m.postScale(minRatio, minRatio);
            float half0 = s0 / 2.0F;
            float half1 = s1 / 2.0F;
            switch (orientation) {
                case 0:
                case 1:
                    break;
                case 2: // Flip horizontal
                    m.postScale(-1.0F, 1.0F);
                    // Every non-identity case ends with the same translate of ((s1-s0)/2,
                    // (s0-s1)/2), which is zero for a square image.
                    m.postTranslate((s1 - s0) / 2.0F, (s0 - s1) / 2.0F);
                    break;
                case 3: // Rotate 180
                    m.postRotate(180.0F, half0, half1);
                    m.postTranslate((s1 - s0) / 2.0F, (s0 - s1) / 2.0F);
                    break;
                case 4: // Flip vertical
                    m.postScale(1.0F, -1.0F);
                    m.postTranslate((s1 - s0) / 2.0F, (s0 - s1) / 2.0F);
                    break;
                case 5: // Transpose (flip horizontal + rotate 270)
                    m.postScale(-1.0F, 1.0F);
                    m.postRotate(270.0F, half0, half1);
                    m.postTranslate((s1 - s0) / 2.0F, (s0 - s1) / 2.0F);
                    break;
                case 6: // Rotate 90
                    m.postRotate(90.0F, half0, half1);
                    m.postTranslate((s1 - s0) / 2.0F, (s0 - s1) / 2.0F);
                    break;
                case 7: // Transverse (flip horizontal + rotate 90)
                    m.postScale(-1.0F, 1.0F);
                    m.postRotate(90.0F, half0, half1);
                    m.postTranslate((s1 - s0) / 2.0F, (s0 - s1) / 2.0F);
                    break;
                case 8: // Rotate 270
                    m.postRotate(270.0F, half0, half1);
                    m.postTranslate((s1 - s0) / 2.0F, (s0 - s1) / 2.0F);
                    break;
                default:
                    // Values outside 0 to 8 are only logged, so the matrix keeps just the scaling.
                    Log.e("Exif", "Invalid orientation: " + orientation);
                    break;
            }
            // Center the image in the view
            float tx = Math.abs((float) e.pageView.getMeasuredWidth() / viewScale - (float) ((Float) displaySize.first) / viewScale * (float) minRatio) / 2.0F;
            float ty = Math.abs((float) e.pageView.getMeasuredHeight() / viewScale - (float) ((Float) displaySize.second) / viewScale * (float) minRatio) / 2.0F;
            // tx and ty are half the leftover view space on each axis, in page units, which
            // centres the displayed box. Math.abs keeps both non-negative.
            m.postTranslate(tx, ty);
            m.getValues(mv);
        }
        // A refused insert posts only a DispatchAction and records nothing.
        if (!e.core.insertImgToPageByMatrix(pageIndex, path, mv)) {
            e.mainHandler.post(new DispatchAction(21, this));
            return;
        }
        e.core.recordEditorAddImageAction(pageIndex);
        TextEditorHelper.clearActiveImage(e);
        // The flag is posted before the image list is reread, so it reaches the main handler
        // first.
        e.mainHandler.post(new ValueRunnable(12, this, flag));
        ArrayList<ImageBlockEntity> list = new ArrayList<>();
        Annotation[] imgs = e.core.getPageImageInfo(pageIndex);
        if (imgs != null && imgs.length > 0) {
            for (Annotation fi : imgs) {
                if (fi != null) list.add(new ImageBlockEntity(fi));
            }
            e.mainHandler.post(new ListRunnable(9, this, list));
        } else {
            e.mainHandler.post(new CallbackRunnable(19, this));
        }
    }

}
