/*
 * Holds two untyped fields whose meaning depends on which interface method runs, and each method
 * casts them to its own types. As a Glide encoder, it wraps a drawable's bitmap with the pool in
 * first and passes it to the encoder in second, always under TRANSFORMED. As a start/stop
 * callback, both paths track a click on the ImageAdjustActivity in first. Start then opens the
 * camera, and stop runs the Function0 in second. p builds a message map for the zzdsm in first.
 */
package app.ui.handlers;

import elvibex.office.viewer.filereader.scan.CameraActivity;
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity;

import strings.StringLookup;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import callback.StartStopCallback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.internal.ads.zzcni;
import com.google.android.gms.internal.ads.zzdsm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class BitmapResourceEncoder implements StartStopCallback, ResourceEncoder, zzcni {
    public final Object first;
    public final Object second;

    /**
     * A constructor pairing that doesn't match the method later called fails with
     * ClassCastException only when that method runs.
     */
    public BitmapResourceEncoder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Second wraps first, so bytes written through the DataOutputStream collect in the
     * ByteArrayOutputStream, which starts at 512 bytes and grows as needed.
     */
    public BitmapResourceEncoder() {
        this.first = new ByteArrayOutputStream(512);
        this.second = new DataOutputStream((OutputStream) this.first);
    }

    @Override // zzcni
    public void p(int code, String text, boolean flag, String extra) {
        // Builds a fresh map with messageType set, adds one value taken from the Map held in
        // second, and hands the map to target.b.d.
        zzdsm target = (zzdsm) this.first;
        HashMap map = new HashMap();
        map.put("messageType", "validatorHtmlLoaded");
        map.put("", (String) ((Map) this.second).get(""));
        target.b.d(map);
    }

    @Override // ResourceEncoder
    public boolean encode(Object obj, File file, Options encodeOptions) {
        // Throws ClassCastException unless the resource holds a BitmapDrawable; the delegate's
        // boolean result is returned unchanged.
        Bitmap bitmap = ((BitmapDrawable) ((Resource) obj).get()).getBitmap();
        BitmapPool bitmapPool = (BitmapPool) this.first;
        BitmapResource bitmapResource = new BitmapResource(bitmap, bitmapPool);
        return ((ResourceEncoder) this.second).encode(bitmapResource, file, encodeOptions);
    }

    @Override // ResourceEncoder
    public EncodeStrategy getEncodeStrategy(Options encodeOptions) {
        // TRANSFORMED tells Glide that this encoder writes the transformed resource rather than
        // the source data.
        return EncodeStrategy.TRANSFORMED;
    }

    @Override // callback.DialogCallback
    public void onStart() {
        // The click is tracked before navigation, and 3 and the entrance type are passed straight
        // to the camera start helper.
        String strD = StringLookup.lookup("", "");
        ImageAdjustActivity imageAdjustActivity = (ImageAdjustActivity) this.first;
        imageAdjustActivity.trackClick(strD);
        int mode = imageAdjustActivity.getEntranceType();
        CameraActivity.CameraActivityCompanion.start(imageAdjustActivity, 3, mode);
    }

    @Override // callback.DialogCallback
    public void onStop() {
        // The click is tracked first, then the callback held in second runs.
        String strD = StringLookup.lookup("", "");
        ((ImageAdjustActivity) this.first).trackClick(strD);
        ((kotlin.jvm.functions.Function0) this.second).invoke();
    }
}
