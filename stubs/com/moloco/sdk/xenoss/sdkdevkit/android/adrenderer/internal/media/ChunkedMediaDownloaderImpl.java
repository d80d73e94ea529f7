// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

public class ChunkedMediaDownloaderImpl {
    public static Object downloadFullFile(ChunkedMediaDownloaderImpl a, Object b, Object c, Object d) { return null; }
    public static Object writeChunkToFile(ChunkedMediaDownloaderImpl a, Object b, Object c, Object d) { return null; }
}
