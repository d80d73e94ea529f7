/*
 * Keeps the state of one suspended call to the save-images collector's emit: when resumed, it
 * stores the result and calls emit again with itself as the frame.
 */
package elvibex.office.viewer.filereader.convert;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Continuation of the suspending emit of the save-images collector.
@DebugMetadata(c = "elvibex.office.viewer.filereader.convert.PDF2ImgConvertSuccessActivity$saveImages$1$2$2", f = "PDF2ImgConvertSuccessActivity.kt", l = {438}, m = "emit", v = 2)
public final class Pdf2ImgSaveImagesEmit extends ContinuationImpl {
    public int label;
    // Value the suspension resumed with, stored before emit is re-entered so emit can read it from
    // this frame.
    public Object result;
    public final PDF2ImgConvertSuccessActivity.SaveImagesTask.SaveImagesCollector<Object> collector;

    public Pdf2ImgSaveImagesEmit(PDF2ImgConvertSuccessActivity.SaveImagesTask.SaveImagesCollector<Object> saveImagesCollector, Continuation<? super Pdf2ImgSaveImagesEmit> continuation) {
        super((Continuation) continuation);
        this.collector = saveImagesCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark this frame as resumed; the lower bits keep the
        // suspension point.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(this);
    }
}
