/*
 * Holds the suspended state of ChunkedMediaDownloaderImpl.writeChunkToFile between suspension
 * points. It keeps the downloader, target file and input in fields so they survive across
 * resumptions, alongside the label and the last resumed result.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.ChunkedMediaDownloaderImpl", f = "ChunkedMediaDownloader.kt", l = {276, 278}, m = "writeChunkToFile")
public final class WriteChunkToFileContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;

    public Object result;

    // This is the downloader whose writeChunkToFile is re-entered on every resumption; it is set
    // once in the constructor.
    public final ChunkedMediaDownloaderImpl owner;

    public ChunkedMediaDownloaderImpl downloader;

    public File file;

    public io.ktor.utils.io.i_2 input;

    public WriteChunkToFileContinuation(ChunkedMediaDownloaderImpl chunkedMediaDownloaderImpl, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = chunkedMediaDownloaderImpl;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        // Sets the sign bit of label without touching its lower bits, then calls writeChunkToFile
        // again with null arguments and this object.
        this.label |= Integer.MIN_VALUE;
        return ChunkedMediaDownloaderImpl.writeChunkToFile(this.owner, null, null, this);
    }
}
