package elvibex.office.viewer.filereader.convert;

// Continuation of the suspending emit of the save-images collector.
@ki.e_2(c = "elvibex.office.viewer.filereader.convert.PDF2ImgConvertSuccessActivity$saveImages$1$2$2", f = "PDF2ImgConvertSuccessActivity.kt", l = {438}, m = "emit", v = 2)
public final class Pdf2ImgSaveImagesEmit extends ki.c_2 {
    public int label;
    public Object result;
    public final PDF2ImgConvertSuccessActivity.SaveImagesTask.SaveImagesCollector<Object> collector;

    public Pdf2ImgSaveImagesEmit(PDF2ImgConvertSuccessActivity.SaveImagesTask.SaveImagesCollector<Object> saveImagesCollector, ii.e_2<? super Pdf2ImgSaveImagesEmit> continuation) {
        super((ii.e_2) continuation);
        this.collector = saveImagesCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(this);
    }
}
