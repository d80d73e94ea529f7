/*
 * Combines several unrelated callbacks in one class, plus a few static size and string helpers.
 * Only invoke depends on the kind code; the other interface methods ignore it. These methods reset
 * and release PDF page views, refresh a reader view, rebuild a PercentageRating from a Bundle,
 * move a view vertically during an animation, and read a JSON object into FileContents.
 */
package app.click;

import analytics.PlaybackListener;
import audio.AudioEventListener;
import callback.Receiver;
import common.Checks;
import com.google.android.exoplayer2.util.ListenerSet;
import files.FileContents;
import json.JsonTransform;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.PercentageRating;
import media.TextCharVisitor;
import transform.Transformer;
import viewanim.ViewAnimations;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;
import android.view.View;

import com.applovin.impl.c3_2;
import com.applovin.impl.m5_2;
import com.google.android.gms.internal.measurement.zzit;

import java.io.IOException;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PDFReaderView;
import lib.pdfeditor.PageView;
import lib.pdfeditor.ReaderView;
import lib.pdfeditor.ReaderViewAction;
import lib.pdfeditor.ViewVisitor;

public final class MultiHandler implements Bundleable.Creator, ListenerSet.Event, Transformer.Step, ViewAnimations.UpdateListener, Receiver, ViewVisitor, ReaderViewAction, JsonTransform.ObjectReader
{
    /**
     * Set by the constructors: three overloads fix it at 3, 4 or 8, while MultiHandler(int)
     * accepts any value.
     */
    public final int kind;

    @Override
    public void invoke(Object p0) {
        // Kinds 3 and 4 expect a PlaybackListener and every other kind an AudioEventListener; a
        // mismatched argument throws ClassCastException.
        switch (kind){
            case 3:
                ((PlaybackListener)p0).getClass();
                break;
            case 4:
                ((PlaybackListener)p0).getClass();
                break;
            default:
                ((AudioEventListener)p0).getClass();
                break;
        }

    }
    public MultiHandler(PlaybackListener.EventInfo owner, TextCharVisitor visitor){
        kind=3;

    }
    public MultiHandler(PlaybackListener.EventInfo owner, boolean flag){
        kind=4;

    }
    public MultiHandler(AudioEventListener.Dispatcher owner, String name, long timestamp, long duration){
        kind=8;

    }

    @Override
    public Object apply(Object p0) {
        p0= c3_2.u((m5_2)p0);
        return p0;
    }

    @Override
    public void visit(View view) {
        boolean flag = ReaderView.globalFlag;
        if (view instanceof PDFPageView) {
            PageView pageView = (PDFPageView) view;
            // Pages zoomed in beyond 1.0 or marked changed are reset before their bitmaps are
            // released; other pages only lose their bitmaps.
            if (pageView.getScale() > 1.0F || pageView.changed) {
                pageView.resetView(true, false);
            }
            pageView.releaseBitmaps();
        }
    }

    @Override
    public void run(PDFReaderView pdfReaderView) {
        pdfReaderView.refresh();
    }

    @Override
    public Bundleable fromBundle(Bundle p0) {
        // The keys are the base-36 strings of 0 and 1, that is "0" and "1"; the int stored under
        // "0" must equal 1 for the check to pass.
        Checks.check(p0.getInt(Integer.toString(0, 36), -1)==1);
        float f=p0.getFloat(Integer.toString(1, 36), -1.0F);
        // A missing rating reads as -1 and yields the no-argument PercentageRating; any other
        // value is passed through, e.g. 0.5 gives PercentageRating(0.5).
        if(f == -1f){
            return new PercentageRating();
        } else {
            return new PercentageRating(f);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator p0, View view) {
        // The animator must produce Float values because of the direct cast; the value becomes the
        // view's vertical translation in pixels.
        float value = ((Float)p0.getAnimatedValue()).floatValue();
        view.setTranslationY(value);
    }


    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        String filename = null;
        byte[] contents = null;
        // Fields may arrive in any order and unknown names are skipped, so only "filename" and
        // "contents" are kept; a repeated name keeps its last value.
        jsonReader.beginObject();
        while(jsonReader.hasNext()){
            String name = jsonReader.nextName();
            switch (name){
                case "filename":
                    filename = jsonReader.nextString();
                    if(filename == null) {
                        throw new NullPointerException("Null filename");
                    }
                    break;
                case "contents":
                    // Flag value 2 is Base64.NO_WRAP.
                    contents = Base64.decode(jsonReader.nextString(), 2);
                    if(contents == null) {
                        throw new NullPointerException("Null contents");
                    }
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }

        jsonReader.endObject();
        // Both properties are checked after the loop so that the message lists every missing one,
        // e.g. "Missing required properties: filename contents" for an empty object.
        StringBuilder missing = new StringBuilder();
        if(filename == null) {
            missing.append(" filename");
        }
        if(contents == null) {
            missing.append(" contents");
        }
        if(!missing.toString().isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + ((Object)missing));
        }
        return new FileContents(filename, contents);
    }

    public MultiHandler(int kind) {
        this.kind=kind;
    }
    /**
     * Returns the decimal length of value plus groupNo; for value -42 and groupNo 1 that is 3
     * characters plus 1, giving 4.
     */
    public static int digitsPlus(int value,int groupNo){
        return String.valueOf(value).length() + groupNo;

    }
    /**
     * Appends html and then the decimal value, and returns the builder's whole contents, including
     * anything it already held.
     */
    public static String appendTo(int value, String html,StringBuilder builder){
        builder.append(html);
        builder.append(value);
        return builder.toString();

    }
    public static int computeSize(int value,int groupNo,int id){
        return androidx.datastore.preferences.protobuf.k_2.j(value) + groupNo + id;

    }
    public static int computeSizeVarint(int value,int groupNo,int id){
        return zzit.f(value) + groupNo + id;
    }

}
