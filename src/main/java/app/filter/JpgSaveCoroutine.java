package app.filter;

import Di.K_2;

import android.graphics.Bitmap;

import di.C_2;
import di.o_2;

import java.io.File;
import java.io.FileOutputStream;

import ki.i_2;

import si.p;

@ki.e_2(
        c = "com.dr.filterlib.utils.BitmapUtil$toJPG$2",
        f = "BitmapUtil.kt",
        l = {},
        m = "invokeSuspend",
        v = 2
)
public final class JpgSaveCoroutine extends i_2 implements p {

    public final String filePath;

    public final Bitmap bitmap;


    public JpgSaveCoroutine(String filePath, Bitmap bitmap, ii.e_2 completion) {
        super(2, completion);
        this.filePath = filePath;
        this.bitmap = bitmap;
    }

    @Override
    public final ii.e_2<C_2> create(Object value, ii.e_2<?> completion) {
        return (ii.e_2<C_2>) (ii.e_2) new JpgSaveCoroutine(filePath, bitmap, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Object coroutine = create((K_2) scope, (ii.e_2) continuation);
        return ((JpgSaveCoroutine) coroutine).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ji.a_2 suspended = ji.a_2.COROUTINE_SUSPENDED;
        o_2.b(result);
        try {
            String path = filePath;
            File file = new File(path);
            File fileParent = file.getParentFile();
            // Parent directories are created only when missing, so a path in a new folder can be
            // written.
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
            // Quality 75 on the 0–100 scale; the same value is written to EXIF below, so change
            // both together.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            stream.flush();
            // Closed before the file is reopened by path below.
            stream.close();
            // records the JPEG quality in the EXIF user comment
            H4.a_2 exif = new H4.a_2(file.getAbsolutePath());
            exif.D("UserComment", String.valueOf(75));
            exif.z();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return C_2.a;
    }
}
