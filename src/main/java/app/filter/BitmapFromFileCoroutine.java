/*
 * Loads a Bitmap from a file path inside a coroutine, scaled toward an optional requested width
 * and height, and yields null instead of throwing when loading fails. The captured context, path
 * and sizes are fixed at construction. create copies them into a fresh instance bound to a new
 * continuation, and invoke does that and then runs invokeSuspend at once. The body has no
 * suspension point, so it finishes in one call.
 */
package app.filter;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.graphics.Bitmap;
import images.BitmapTools;

import kotlin.Unit;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "com.dr.filterlib.utils.BitmapUtil$getBitmapFromFilePath$2",
        f = "BitmapUtil.kt",
        l = {},
        m = "invokeSuspend",
        v = 2
)
public final class BitmapFromFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;

    public final String filePath;

    // Nullable; passed unchanged to the loader, as is reqHeight.
    public final Integer reqWidth;

    public final Integer reqHeight;

    public BitmapFromFileCoroutine(Context context, String filePath, Integer reqWidth, Integer reqHeight, Continuation completion) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, completion);
        this.context = context;
        this.filePath = filePath;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new BitmapFromFileCoroutine(context, filePath, reqWidth, reqHeight, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument must be a CoroutineScope or this cast throws.
        Object coroutine = create((CoroutineScope) scope, (Continuation) continuation);
        return ((BitmapFromFileCoroutine) coroutine).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Catching Throwable turns every load error, OutOfMemoryError included, into a null
        // result.
        try {
            // mask 192: the last two parameters take their default values
            Bitmap bitmap = BitmapTools.loadBitmap(context, filePath, reqWidth, reqHeight, true, false, 192);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
