/*
 * Holds the suspended state of ChunkedMediaDownloaderImpl.downloadFullFile between suspension
 * points. It keeps the source, downloader and target file in fields across resumptions, together
 * with the label and the last resumed result.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.ChunkedMediaDownloaderImpl", f = "ChunkedMediaDownloader.kt", l = {294, 294}, m = "downloadFullFile")
public final class DownloadFullFileContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;

    public Object result;

    // This is the downloader whose downloadFullFile is re-entered on every resumption; it is fixed
    // at construction.
    public final ChunkedMediaDownloaderImpl owner;

    public Ih.c_2 source;

    public ChunkedMediaDownloaderImpl downloader;

    public File file;

    public DownloadFullFileContinuation(ChunkedMediaDownloaderImpl chunkedMediaDownloaderImpl, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = chunkedMediaDownloaderImpl;
    }

    @Nullable
    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        // Sets the sign bit of label while leaving its lower bits intact, then re-enters
        // downloadFullFile with null arguments and this object.
        this.label |= Integer.MIN_VALUE;
        return ChunkedMediaDownloaderImpl.downloadFullFile(this.owner, null, null, this);
    }
}
