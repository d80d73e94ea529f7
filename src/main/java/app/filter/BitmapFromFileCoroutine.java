package app.filter;

import Di.K_2;

import android.content.Context;
import android.graphics.Bitmap;

import di.C_2;
import di.o_2;

import ki.i_2;

import si.p;

@ki.e_2(
        c = "com.dr.filterlib.utils.BitmapUtil$getBitmapFromFilePath$2",
        f = "BitmapUtil.kt",
        l = {},
        m = "invokeSuspend",
        v = 2
)
public final class BitmapFromFileCoroutine extends i_2 implements p {

    public final Context context;

    public final String filePath;

    public final Integer reqWidth;

    public final Integer reqHeight;

    public BitmapFromFileCoroutine(Context context, String filePath, Integer reqWidth, Integer reqHeight, ii.e_2 completion) {
        super(2, completion);
        this.context = context;
        this.filePath = filePath;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    @Override
    public final ii.e_2<C_2> create(Object value, ii.e_2<?> completion) {
        // Each start gets a fresh instance with the same arguments, so no state carries over
        // between runs.
        return (ii.e_2<C_2>) (ii.e_2) new BitmapFromFileCoroutine(context, filePath, reqWidth, reqHeight, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Object coroutine = create((K_2) scope, (ii.e_2) continuation);
        return ((BitmapFromFileCoroutine) coroutine).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ji.a_2 suspended = ji.a_2.COROUTINE_SUSPENDED;
        o_2.b(result);
        try {
            // mask 192: the last two parameters take their default values
            Bitmap bitmap = Layout2.loadBitmap(context, filePath, reqWidth, reqHeight, true, false, 192);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
