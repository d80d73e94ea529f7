/*
 * Immutable holder for a chunk size, a streaming flag and a duration in seconds, with value
 * equality over those three fields. hashCode and toString also include the fixed number 209715200,
 * which is not stored in any field.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import app.util.HashCombiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaConfig {

    public final int chunkSize;
    public final boolean isStreamingEnabled;
    public final double minStreamingPlayableDurationOnTimeoutSecs;

    public MediaConfig(int chunkSize, boolean isStreamingEnabled, double minStreamingPlayableDurationOnTimeoutSecs) {
        this.chunkSize = chunkSize;
        this.isStreamingEnabled = isStreamingEnabled;
        this.minStreamingPlayableDurationOnTimeoutSecs = minStreamingPlayableDurationOnTimeoutSecs;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaConfig)) {
            return false;
        }
        MediaConfig mediaConfig = (MediaConfig) obj;
        // Comparing the doubles with Double.compare makes NaN equal NaN and 0.0 differ from -0.0,
        // which keeps equals consistent with Double.hashCode.
        return this.chunkSize == mediaConfig.chunkSize && this.isStreamingEnabled == mediaConfig.isStreamingEnabled && Double.compare(this.minStreamingPlayableDurationOnTimeoutSecs, mediaConfig.minStreamingPlayableDurationOnTimeoutSecs) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds chunkSize, the flag and the duration with factor 31, then adds the constant's
        // hash. The constant is the same for every instance, so it only shifts the result and
        // never separates two configs.
        return Integer.hashCode(209715200) + ((Double.hashCode(this.minStreamingPlayableDurationOnTimeoutSecs) + HashCombiner.addBoolean(Integer.hashCode(this.chunkSize) * 31, 31, this.isStreamingEnabled)) * 31);
    }

    @Override
    @NotNull
    public final String toString() {
        // The trailing limit is a literal in the text rather than a field, so every instance
        // prints the same value.
        return "MediaConfig(chunkSize=" + this.chunkSize + ", isStreamingEnabled=" + this.isStreamingEnabled + ", minStreamingPlayableDurationOnTimeoutSecs=" + this.minStreamingPlayableDurationOnTimeoutSecs + ", mediaCacheDiskCleanUpLimit=209715200)";
    }
}
