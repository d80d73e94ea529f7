package app.ui.handlers;

import elvibex.office.viewer.filereader.scan.CameraActivity;
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity;

import strings.StringLookup;
import encoding.EncodeOptions;
import encoding.EncodeStrategy;
import encoding.ResourceEncoder;
import resource.ResourceHolder;
import pool.BitmapPool;
import bitmap.BitmapResource;
import bitmap.FileEncoder;
import callback.DialogCallback;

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

public final class BitmapResourceEncoder implements DialogCallback, ResourceEncoder, zzcni {
    public final Object first;
    public final Object second;

    public BitmapResourceEncoder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public BitmapResourceEncoder() {
        this.first = new ByteArrayOutputStream(512);
        this.second = new DataOutputStream((OutputStream) this.first);
    }

    @Override // zzcni
    public void p(int code, String text, boolean flag, String extra) {
        zzdsm target = (zzdsm) this.first;
        HashMap map = new HashMap();
        map.put("messageType", "validatorHtmlLoaded");
        map.put("", (String) ((Map) this.second).get(""));
        target.b.d(map);
    }

    @Override // encoding.ResourceEncoder
    public boolean writeResource(Object obj, File file, EncodeOptions encodeOptions) {
        Bitmap bitmap = ((BitmapDrawable) ((ResourceHolder) obj).get()).getBitmap();
        BitmapPool bitmapPool = (BitmapPool) this.first;
        BitmapResource bitmapResource = new BitmapResource(bitmapPool, bitmap);
        return ((FileEncoder) this.second).encode(bitmapResource, file, encodeOptions);
    }

    @Override // encoding.ResourceEncoder
    public EncodeStrategy getEncodeStrategy(EncodeOptions encodeOptions) {
        return EncodeStrategy.TRANSFORMED;
    }

    @Override // callback.DialogCallback
    public void onStart() {
        String strD = StringLookup.lookup("", "");
        ImageAdjustActivity.ImageAdjustActivityCompanion imageAdjustActivityCompanion = ImageAdjustActivity.Companion;
        ImageAdjustActivity imageAdjustActivity = (ImageAdjustActivity) this.first;
        imageAdjustActivity.applyResult(strD);
        CameraActivity.CameraActivityCompanion cameraActivityCompanion = CameraActivity.Companion;
        int mode = imageAdjustActivity.mode;
        CameraActivity.CameraActivityCompanion.start(imageAdjustActivity, 3, mode);
    }

    @Override // callback.DialogCallback
    public void onStop() {
        String strD = StringLookup.lookup("", "");
        ImageAdjustActivity.ImageAdjustActivityCompanion imageAdjustActivityCompanion = ImageAdjustActivity.Companion;
        ((ImageAdjustActivity) this.first).applyResult(strD);
        ((FileTypeNames) this.second).invoke();
    }
}
