/*
 * Saves a Bitmap as a JPEG at quality 75 to a file path from a coroutine, then writes that quality
 * into the file's EXIF metadata. Missing parent directories are created and any existing file is
 * replaced. Failures at any step are printed and swallowed, and the result is always Unit, so
 * callers cannot tell a failed save from a successful one.
 */
package app.filter;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlinx.coroutines.CoroutineScope;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import kotlin.Unit;
import kotlin.ResultKt;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "com.dr.filterlib.utils.BitmapUtil$toJPG$2",
        f = "BitmapUtil.kt",
        l = {},
        m = "invokeSuspend",
        v = 2
)
public final class JpgSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String filePath;

    public final Bitmap bitmap;


    public JpgSaveCoroutine(String filePath, Bitmap bitmap, Continuation completion) {
        super(2, completion);
        this.filePath = filePath;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new JpgSaveCoroutine(filePath, bitmap, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Object coroutine = create((CoroutineScope) scope, (Continuation) continuation);
        return ((JpgSaveCoroutine) coroutine).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        try {
            String path = filePath;
            File file = new File(path);
            File fileParent = file.getParentFile();
            // The mkdirs result is not checked; if it fails, the later file creation throws and
            // the outer catch handles it.
            if (fileParent != null && !fileParent.exists()) {
                fileParent = file.getParentFile();
                if (fileParent != null) {
                    fileParent.mkdirs();
                }
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream stream = new FileOutputStream(file);
            try {
                // Quality 75 is on the 0–100 scale; the boolean returned by compress is ignored.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                stream.flush();
            } finally {
                stream.close();
            }
            // records the JPEG quality in the EXIF user comment
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute("UserComment", String.valueOf(75));
            // EXIF is read and rewritten only after the stream is closed, so it sees the complete
            // JPEG.
            exif.saveAttributes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
